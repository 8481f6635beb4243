// Stand-in for the NestFullListView library (com.mcxtzhang.nestlistview), which Maven Central does not serve: only the members this app calls.
package com.mcxtzhang.nestlistview;

import java.util.List;

public abstract class NestFullListViewAdapter<T> {
    final int layoutId;
    final List<T> datas;

    public NestFullListViewAdapter(int layoutId, List<T> datas) {
        this.layoutId = layoutId;
        this.datas = datas;
    }

    public abstract void onBind(int pos, T item, NestFullViewHolder holder);
}
