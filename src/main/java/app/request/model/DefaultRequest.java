/*
 * Request whose category is always Category.DEFAULT; every other argument goes unchanged to the
 * BaseRequest constructor.
 */
package app.request.model;

import app.kit.core.Kit;
import net.selladex.ApiRequest;
import net.selladex.Category;

public final class DefaultRequest extends BaseRequest {
    public DefaultRequest(final Kit kit, final String module, final String request, final ApiRequest client) {
        super(kit, module, request, client, Category.DEFAULT);
    }
}
