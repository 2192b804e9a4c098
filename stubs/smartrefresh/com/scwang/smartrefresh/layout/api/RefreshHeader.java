// A small replacement for SmartRefreshLayout 1.x: marker of a header made by a header creator.
package com.scwang.smartrefresh.layout.api;

public interface RefreshHeader {
}
