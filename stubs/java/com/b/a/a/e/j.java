package com.b.a.a.e;

import com.google.gson.JsonElement;

import java.util.HashMap;
import java.util.Map;

/**
 * Part of the stand-in for the JSON layout renderer (com.b.a.a, served by no registry here).
 *
 * Named styles: each maps attribute names to values that a node naming it in "style" takes
 * before its own attributes.
 */
public class j extends HashMap<String, Map<String, JsonElement>> {
}
