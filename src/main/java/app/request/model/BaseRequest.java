/*
 * Abstract base that holds a request's kit, instance id, URL, client request object and category
 * as public final fields. Subclasses inherit all five, each assigned once by the constructor.
 */
package app.request.model;

import app.kit.core.Kit;
import net.selladex.ApiRequest;
import net.selladex.Category;

/**
 * A kit's request to a URL, made with the given client and category.
 */
public abstract class BaseRequest {

    public final Kit kit;
    public final String instanceId;
    public final String url;
    public final ApiRequest request;
    public final Category category;

    public BaseRequest(Kit kit, String instanceId, String url, ApiRequest request, Category category) {
        this.kit = kit;
        this.instanceId = instanceId;
        this.url = url;
        this.request = request;
        this.category = category;
    }
}
