// Stand-in for the group index library's BaseItem (com.othershe.groupindexlib), which no registry
// serves: a list row that carries its index tag (the first letter it is grouped under).
package com.othershe.groupindexlib.bean;

public class BaseItem {

    private String tag;

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
