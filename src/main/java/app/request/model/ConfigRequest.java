/*
 * A BaseRequest subtype that always passes Category.DEFAULT to its parent and forwards every other
 * constructor argument unchanged.
 */
package app.request.model;

import app.kit.core.Kit;
import net.selladex.ApiRequest;
import net.selladex.Category;

 public final class ConfigRequest extends BaseRequest
 {
	 public ConfigRequest(final Kit parent, final String instanceId, 
		 final String url, final ApiRequest request)
		 {
			 super(parent, instanceId, url, request, Category.DEFAULT);
		 }
 }
