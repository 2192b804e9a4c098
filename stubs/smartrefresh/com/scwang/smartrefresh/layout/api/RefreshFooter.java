// A small replacement for SmartRefreshLayout 1.x: marker of a footer made by a footer creator.
package com.scwang.smartrefresh.layout.api;

public interface RefreshFooter {
}
