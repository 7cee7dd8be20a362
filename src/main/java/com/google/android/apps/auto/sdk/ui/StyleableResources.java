/*
 * Holds compile-time int indices and arrays of attribute ids, each array listed in ascending
 * numeric order, as Android's styled-attribute lookup expects.
 */
package com.google.android.apps.auto.sdk.ui;

/** Styleable attribute arrays and indices. */
public abstract class StyleableResources {
  /**
   * attrNone and attrZero both hold 0, so either one selects an array's first entry.
   */
  public static final int attrNone = 0;
  public static final int attrZero = 0;
  public static final int attrOne = 1;
  public static final int attrThree = 3;
  public static final int attrFour = 4;
  public static final int attrFive = 5;
  public static final int attrSix = 6;
  public static final int attrSeven = 7;
  public static final int attrEight = 8;
  public static final int attrNine = 9;

  /**
   * 13 entries, so every index constant from 0 to 9 falls within it.
   */
  public static final int[] pagedListViewAttrs = {
    16843071,
    16843072,
    2130968739,
    2130968740,
    2130968741,
    2130968744,
    2130968745,
    2130968748,
    2130968875,
    2130968876,
    2130968878,
    2130968879,
    2130968881
  };

  /**
   * Only 8 entries, indices 0 to 7; attrEight and attrNine lie past its end.
   */
  public static final int[] pagedScrollBarViewAttrs = {
    2130968726,
    2130968727,
    2130968728,
    2130968729,
    2130968730,
    2130968731,
    2130968732,
    2130968733
  };

  /**
   * 20 entries.
   */
  public static final int[] recyclerViewAttrs = {
    16842766,
    2130968659,
    2130968660,
    2130968682,
    2130968714,
    2130968964,
    2130968977,
    2130969005,
    2130969006,
    2130969038,
    2130969039,
    2130969072,
    2130969082,
    2130969303,
    2130969429,
    2130969458,
    2130969495,
    2130969498,
    2130969512,
    2130969742
  };

  public static final int[] buttonAttrs = {
    2130969052,
    2130969454
  };

  public static final int[] thumbAttrs = {
    2130968734,
    2130968735,
    2130968738
  };

  public static final int[] textAttrs = {
    2130968737
  };

  /**
   * 10 entries; its second id equals buttonAttrs' first.
   */
  public static final int[] listAttrs = {
    2130969007,
    2130969052,
    2130969059,
    2130969373,
    2130969393,
    2130969457,
    2130969478,
    2130969479,
    2130969480,
    2130969481
  };
}
