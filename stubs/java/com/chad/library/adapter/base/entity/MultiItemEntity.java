// Stand-in for the list adapter library's MultiItemEntity (com.chad.library.adapter.base), which no
// registry serves: a row that tells the multi-type adapter which layout it takes.
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {

    int getItemType();
}
