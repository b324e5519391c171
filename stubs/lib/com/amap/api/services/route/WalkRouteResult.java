// Stands in for AMap's WalkRouteResult: walking routes are not computed, so it holds no paths.
package com.amap.api.services.route;

public class WalkRouteResult {
}
