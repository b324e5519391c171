// Stands in for AMap's BusRouteResult: the stand-in knows no transit lines, so it holds no plans.
package com.amap.api.services.route;

public class BusRouteResult {
}
