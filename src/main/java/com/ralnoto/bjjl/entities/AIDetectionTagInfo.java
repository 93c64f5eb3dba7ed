/*
 * Mutable holder for one AI detection tag option, built through a five-argument constructor and
 * changed through setters. It carries a tag type taken from the TAG_ constants, a discount type, a
 * discount price kept as text, and enabled and selected flags.
 */
package com.ralnoto.bjjl.entities;

public class AIDetectionTagInfo {
    // 人以外标签类型值
    public static final int TAG_NUMBER_PLATE = 7; // 车牌
    public static final int TAG_SMOKE = 6; // 烟雾
    public static final int TAG_FLAME = 5; // 火焰
    public static final int TAG_PACK = 4; // 包裹
    public static final int TAG_VEHICLE = 3; // 车辆
    public static final int TAG_PET = 2; // 宠物
    public static final int TAG_CHARACTER = 1; // 人形


    /**
     * Zero sits below every specific tag value from 1 to 7, so it cannot collide with any of them.
     */
    public static final int TAG_ALL = 0; // 全选人以外所有标签
    private int tagType;
    private int discountType;
    private boolean isEnable;
    private boolean isSelected;
    /**
     * Kept as a string and never parsed here, so any formatting it has passes through unchanged,
     * including into toString.
     */
    private String discountPrice;

    /**
     * The argument order differs from the field order: the price comes third, before the enable
     * and selected flags.
     */
    public AIDetectionTagInfo(int tagType, int discountType, String discountPrice, boolean isEnable, boolean isSelected) {
        this.tagType = tagType;
        this.discountType = discountType;
        this.isEnable = isEnable;
        this.isSelected = isSelected;
        this.discountPrice = discountPrice;
    }

    public int getTagType() {
        return tagType;
    }

    public void setTagType(int tagType) {
        this.tagType = tagType;
    }

    public int getDiscountType() {
        return discountType;
    }

    public void setDiscountType(int discountType) {
        this.discountType = discountType;
    }

    public boolean isEnable() {
        return isEnable;
    }

    public void setEnable(boolean enable) {
        isEnable = enable;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public String getDiscountPrice() {
        return discountPrice;
    }

    public void setDiscountPrice(String discountPrice) {
        this.discountPrice = discountPrice;
    }

    @Override
    public String toString() {
        return "AIDetectionTagInfo{" +
                "tagType=" + tagType +
                ", discountType=" + discountType +
                ", isEnable=" + isEnable +
                ", isSelected=" + isSelected +
                ", discountPrice='" + discountPrice + '\'' +
                '}';
    }
}
