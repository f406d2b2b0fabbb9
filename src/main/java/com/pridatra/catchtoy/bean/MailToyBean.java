/*
 * Extends a posted-toy list entry with a selection flag and a CategorySelectInfo, both held only
 * in memory.
 */
package com.pridatra.catchtoy.bean;

import android.os.Parcel;

public class MailToyBean extends PostToyInfo.ListArrBean{
    private boolean isSelected=false;
    private CategorySelectInfo selectInfo;

    public MailToyBean(){
        super();
    }

    /**
     * Only the parent's fields come from the parcel, so a rebuilt object starts unselected with a
     * null selectInfo.
     */
    protected MailToyBean(Parcel in) {
        super(in);
    }


    public boolean isSelected() {
        return isSelected;
    }

    public CategorySelectInfo getSelectInfo() {
        return selectInfo;
    }

    public void setSelectInfo(CategorySelectInfo selectInfo) {
        this.selectInfo = selectInfo;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public boolean getSelected(){
        return isSelected;
    }
}
