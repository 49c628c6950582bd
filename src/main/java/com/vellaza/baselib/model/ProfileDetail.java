/*
 * A plain mutable holder: callers fill each field through its setter and read it back through the
 * matching getter, with no checks or derived values in between.
 */
package com.vellaza.baselib.model;

import android.content.Context;

import java.util.List;

/**
 * One editable row of the profile forms, built from a custom field: its title, value, kind
 * ("input" or "select" in item_type, the field's own type in category), options and flags.
 */
public class ProfileDetail {

  /**
   * Boxed, so a row that was never given an id reads back as null rather than 0.
   */
  private Integer id;
  private String itemTitle;
  private String itemValue;
  private String category;
  private String itemType;
  /**
   * False by default, so a row stays editable until setNonEditable(true) is called.
   */
  private boolean nonEditable;
  private boolean mandatory;
  /**
   * Null until setOptionList runs; the list is stored as passed in, so later changes the caller
   * makes to it show here too.
   */
  private List<String> optionList;

  /**
   * Nothing is read from the context; every field keeps its default (null or false) until a setter
   * fills it.
   */
  public ProfileDetail(Context context) {
  }

  public Integer getId() {
    return id;
  }

  public void setId(Integer id) {
    this.id = id;
  }

  public String getItemTitle() {
    return itemTitle;
  }

  public void setItemTitle(String itemTitle) {
    this.itemTitle = itemTitle;
  }

  public String getItemValue() {
    return itemValue;
  }

  public void setItemValue(String itemValue) {
    this.itemValue = itemValue;
  }

  public String getCategory() {
    return category;
  }

  public void setCategory(String category) {
    this.category = category;
  }

  public String getItem_type() {
    return itemType;
  }

  public void setItem_type(String itemType) {
    this.itemType = itemType;
  }

  public boolean isNonEditable() {
    return nonEditable;
  }

  public void setNonEditable(boolean nonEditable) {
    this.nonEditable = nonEditable;
  }

  public boolean isMandatory() {
    return mandatory;
  }

  public void setMandatory(boolean mandatory) {
    this.mandatory = mandatory;
  }

  public List<String> getOptionList() {
    return optionList;
  }

  public void setOptionList(List<String> optionList) {
    this.optionList = optionList;
  }
}
