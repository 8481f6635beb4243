// Stand-in for the MaterialRefreshLayout library (com.cjj), which Maven Central does not serve: only the members this app calls.
package com.cjj;

public abstract class MaterialRefreshListener {
    public abstract void onRefresh(MaterialRefreshLayout layout);

    public abstract void onRefreshLoadMore(MaterialRefreshLayout layout);
}
