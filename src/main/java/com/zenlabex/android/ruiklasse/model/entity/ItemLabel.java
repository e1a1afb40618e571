/*
 * Public fields for a labelled item: type, template id, title, description, sort order.
 */
package com.zenlabex.android.ruiklasse.model.entity;

public final class ItemLabel {
    public int type;
    public String paperTemplateId;
    public String title;
    public String description;
    public int sortOrder;

}
