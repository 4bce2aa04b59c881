/*
 * Builds a MatplotlibDisplayObject from a message's JSON object. A missing image_base64 or
 * html_string gives an empty string, and a missing plot_index gives -1.
 */
package com.intellij.python.scientific.figures

import com.google.gson.JsonObject

/** A matplotlib display message: the PNG in Base64, the HTML of an interactive plot (or the `3D` marker) and the plot's index. */
class MatplotlibDisplayObject(val imageBase64: String, val htmlString: String, val plotIndex: Int)

fun getDisplayObjectFromMap(dataObject: JsonObject): MatplotlibDisplayObject =
  MatplotlibDisplayObject(dataObject["image_base64"]?.asString ?: "",
                          dataObject["html_string"]?.asString ?: "",
                          dataObject["plot_index"]?.asInt ?: -1)
