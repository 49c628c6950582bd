package com.b.a.a.c;

/**
 * Part of the stand-in for the JSON layout renderer (com.b.a.a, served by no registry here).
 *
 * Attribute names that parsers register handlers for.
 */
public class a_2 {

  /**
   * One attribute, by its name in the layout.
   */
  public static class a_3 {
    public final String name;

    public a_3(String name) {
      this.name = name;
    }
  }

  /**
   * The image view's attributes: a is "src", b is "scaleType".
   */
  public static class e {
    public static final a_3 a = new a_3("src");
    public static final a_3 b = new a_3("scaleType");
  }
}
