// Stand-in for SmartRefreshLayout 1.0.x RefreshLayout: the calls the app makes through the interface.
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public interface RefreshLayout {
	RefreshLayout finishRefresh(boolean success);

	RefreshLayout finishLoadmore(boolean success);

	RefreshLayout setOnRefreshListener(OnRefreshListener listener);

	RefreshLayout setOnLoadmoreListener(OnLoadmoreListener listener);
}
