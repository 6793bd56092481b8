/*
 * Converts a JSONObject into a Bundle by walking its keys, recursing into nested objects, and
 * choosing a BundleValueWriter from a table keyed by each value's exact class.
 */
package app.events

import android.os.Bundle

import java.util.HashMap

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

object JsonBundleConverter {
    @JvmField
    val converters = HashMap<Class<*>, BundleValueWriter>()

    init {
        // The keys are boxed classes, because JSON values arrive as Boolean, Integer, Long and
        // Double objects.
        converters[Boolean::class.javaObjectType] = BundleValueWriter(0)
        converters[Int::class.javaObjectType] = BundleValueWriter(1)
        converters[Long::class.javaObjectType] = BundleValueWriter(2)
        converters[Double::class.javaObjectType] = BundleValueWriter(3)

        converters[String::class.java] = BundleValueWriter(4)
        converters[Array<String>::class.java] = BundleValueWriter(5)
        converters[JSONArray::class.java] = BundleValueWriter(6)
    }

    @JvmStatic
    @Throws(JSONException::class)
    fun toBundle(jsonObject: JSONObject): Bundle {
        val bundle = Bundle()
        val iter = jsonObject.keys()
        while (iter.hasNext()) {
            val key = iter.next()
            val value = jsonObject[key]
            // JSON nulls are skipped, so their keys are absent from the Bundle.
            if (value === JSONObject.NULL) continue

            if (value is JSONObject) {
                bundle.putBundle(key, toBundle(value))
                continue
            }

            // The lookup uses the exact class, so a value with no entry, such as a Float, throws
            // IllegalArgumentException.
            val converter =
                converters[value.javaClass]
                    ?: throw IllegalArgumentException("Unsupported type: ${value.javaClass}")
            converter.write(bundle, key, value)
        }
        return bundle
    }
}
