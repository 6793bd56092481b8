package app.config;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.analytics.EvaluationContext;
import app.tracking.TrackingHelper;
import core.Config;
import values.ConfigValue;
import crash.CrashReporter;
import listeners.LogListener;
import logging.Logger;
import app.common.Preconditions;

public abstract class TagValueUtils {

    public static volatile Logger logger = new ConfigValue(12);
    public static volatile TaskExecutor executor;

    public static final ConfigValue primaryConfig = new ConfigValue(14);
    public static final ConfigValue secondaryConfig = new ConfigValue(15);
    public static Boolean cachedEnabled;

    /** Cached result of {@link #isAnalyticsServiceEnabled(Context)}. */
    public static Boolean analyticsServiceEnabled;

    public static void removeUndefinedEntries(AbstractType abstractType) {
        if (!(abstractType instanceof ObjectValue)) {
            return;
        }
        HashSet hashSet = new HashSet();
        Map map = ((ObjectValue) abstractType).map;
        // Keys are gathered first and removed afterwards. Removing inside this loop would break
        // the entry-set iteration.
        for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
            if (entry.getValue() == SpecialValue.UNDEFINED) {
                hashSet.add((String) entry.getKey());
            }
        }
        Iterator it = hashSet.iterator();
        while (it.hasNext()) {
            map.remove((String) it.next());
        }
    }

    public static boolean abstractEquals(AbstractType abstractType, AbstractType abstractType2) {
        int i2;
        Preconditions.checkArgument(abstractType != null);
        Preconditions.checkArgument(abstractType2 != null);
        if (isIllegalType(abstractType)) {
            throw new IllegalArgumentException("Illegal type given to abstractEqualityCompare: " + abstractType.toString() + ".");
        }
        if (isIllegalType(abstractType2)) {
            throw new IllegalArgumentException("Illegal type given to abstractEqualityCompare: " + abstractType2.toString() + ".");
        }
        String A = getTypeName(abstractType);
        String A2 = getTypeName(abstractType2);
        // getTypeName reports arrays and functions as "Object" too, so two such values are equal
        // only when they are the same instance.
        if (A.equals(A2)) {
            switch (A) {
                case "Undefined":
                    i2 = 0;
                    break;
                case "Null":
                    i2 = 1;
                    break;
                case "Number":
                    i2 = 2;
                    break;
                case "String":
                    i2 = 3;
                    break;
                case "Boolean":
                    i2 = 4;
                    break;
                case "Object":
                    i2 = 5;
                    break;
                default:
                    i2 = -1;
                    break;
            }
            if (i2 == 0 || i2 == 1) {
                return true;
            }
            if (i2 != 2) {
                if (i2 != 3) {
                    return i2 != 4 ? i2 != 5 ? false : abstractType == abstractType2 : ((BooleanValue) abstractType).value.equals(((BooleanValue) abstractType2).value);
                }
                return ((StringValue) abstractType).value.equals(((StringValue) abstractType2).value);
            }
            double d2 = ((NumberValue) abstractType).value;
            double d3 = ((NumberValue) abstractType2).value;
            // NaN never equals anything, including itself.
            return (Double.isNaN(d2) || Double.isNaN(d3) || d2 != d3) ? false : true;
        }
        // From here the types differ. null and undefined equal each other but nothing else.
        SpecialValue specialValue = SpecialValue.UNDEFINED;
        SpecialValue specialValue2 = SpecialValue.NULL;
        if ((abstractType == specialValue || abstractType == specialValue2) && (abstractType2 == specialValue || abstractType2 == specialValue2)) {
            return true;
        }
        if (A.equals("Number") && A2.equals("String")) {
            return abstractEquals(abstractType, new NumberValue(toNumber(abstractType2)));
        }
        if (A.equals("String") && A2.equals("Number")) {
            return abstractEquals(new NumberValue(toNumber(abstractType)), abstractType2);
        }
        // A boolean on either side is turned into 1 or 0 before comparing again. So true equals
        // the number 1 and the string "1", but not "true".
        if (A.equals("Boolean")) {
            return abstractEquals(new NumberValue(toNumber(abstractType)), abstractType2);
        }
        if (A2.equals("Boolean")) {
            return abstractEquals(abstractType, new NumberValue(toNumber(abstractType2)));
        }
        // An object meeting a string or number is compared through its string form. For example,
        // [5] equals 5 through "5".
        if ((A.equals("String") || A.equals("Number")) && A2.equals("Object")) {
            return abstractEquals(abstractType, new StringValue(toStringValue(abstractType2)));
        }
        if (A.equals("Object") && (A2.equals("String") || A2.equals("Number"))) {
            return abstractEquals(new StringValue(toStringValue(abstractType)), abstractType2);
        }
        return false;
    }

    public static void logWarning(String str) {
        if (isLoggable(5)) {
            Log.w("GoogleTagManager", str);
        }
    }

    /** Evaluates the statements in order and returns the first control-flow value, or undefined. */
    public static SpecialValue executeStatements(EvaluationContext evaluationContext, ArrayList statements) {
        for (AbstractType statement : (ArrayList<AbstractType>) statements) {
            // Every element must be a statement. Evaluation stops at the first break, continue or
            // return marker, which is handed back for the caller to act on.
            Preconditions.checkArgument(statement instanceof StatementValue);
            AbstractType result = evaluate(evaluationContext, statement);
            if (isControlFlow(result)) {
                return (SpecialValue) result;
            }
        }
        return SpecialValue.UNDEFINED;
    }

    public static void logWarningException(String str, Exception exc) {
        if (isLoggable(5)) {
            Log.w("GoogleTagManager", str, exc);
        }
    }

    public static boolean lessThan(AbstractType abstractType, AbstractType abstractType2) {
        Preconditions.checkArgument(abstractType != null);
        Preconditions.checkArgument(abstractType2 != null);
        if (isIllegalType(abstractType)) {
            throw new IllegalArgumentException("Illegal type given to abstractRelationalCompare: " + abstractType.toString() + ".");
        }
        if (isIllegalType(abstractType2)) {
            throw new IllegalArgumentException("Illegal type given to abstractRelationalCompare: " + abstractType2.toString() + ".");
        }
        // Objects, arrays and functions are first turned into their string form, so comparing one
        // with a number goes through parsing that string.
        if (abstractType instanceof ObjectValue || abstractType instanceof ArrayValue || abstractType instanceof FunctionValue) {
            abstractType = new StringValue(toStringValue(abstractType));
        }
        if (abstractType2 instanceof ObjectValue || abstractType2 instanceof ArrayValue || abstractType2 instanceof FunctionValue) {
            abstractType2 = new StringValue(toStringValue(abstractType2));
        }
        // Two strings are compared by UTF-16 code units, not by numeric value, so "10" is less
        // than "9".
        if (abstractType instanceof StringValue && abstractType2 instanceof StringValue) {
            return ((StringValue) abstractType).value.compareTo(((StringValue) abstractType2).value) < 0;
        }
        double m1 = toNumber(abstractType);
        double m12 = toNumber(abstractType2);
        if (Double.isNaN(m1) || Double.isNaN(m12)) {
            return false;
        }
        // Java's == treats 0.0 and -0.0 as equal, so this one test already covers both mixed-sign
        // cases below. The zero checks must stay ahead of Double.compare, which would order -0.0
        // before 0.0.
        if (m1 == 0.0d && m12 == 0.0d) {
            return false;
        }
        if (m1 == -0.0d && m12 == 0.0d) {
            return false;
        }
        if (m1 == 0.0d && m12 == -0.0d) {
            return false;
        }
        if (m1 == Double.POSITIVE_INFINITY) {
            return false;
        }
        if (m12 == Double.POSITIVE_INFINITY) {
            return true;
        }
        if (m12 == Double.NEGATIVE_INFINITY) {
            return false;
        }
        if (m1 == Double.NEGATIVE_INFINITY) {
            return true;
        }
        return Double.compare(m1, m12) < 0;
    }

    public static Serializable toObject(AbstractType abstractType) {
        if (abstractType == null) {
            return null;
        }
        SpecialValue specialValue = SpecialValue.NULL;
        if (abstractType == specialValue) {
            return null;
        }
        if (abstractType instanceof BooleanValue) {
            return ((BooleanValue) abstractType).value;
        }
        if (abstractType instanceof NumberValue) {
            Double d2 = ((NumberValue) abstractType).value;
            double doubleValue = d2.doubleValue();
            if (Double.isInfinite(doubleValue)) {
                return d2.toString();
            }
            // Values within 1e-5 of their floor become an Integer, so 3.000001 gives 3 but
            // 2.999999 stays the string "2.999999". NaN fails the test and is returned as "NaN".
            // The int cast saturates at the Integer range.
            if (Math.abs(doubleValue - Math.floor(doubleValue)) < 1.0E-5d) {
                return Integer.valueOf((int) doubleValue);
            }
            return d2.toString();
        }
        if (abstractType instanceof StringValue) {
            return ((StringValue) abstractType).value;
        }
        if (abstractType instanceof ArrayValue) {
            ArrayList arrayList = new ArrayList();
            Iterator it = ((ArrayValue) abstractType).values.iterator();
            while (it.hasNext()) {
                AbstractType abstractType2 = (AbstractType) it.next();
                Serializable q2 = toObject(abstractType2);
                // A null result aborts the whole conversion. SpecialValue.NULL also converts to
                // null, so a NULL element or map value makes the entire list or map convert to
                // null.
                if (q2 == null) {
                    toError(String.format("Failure to convert a list element to object: %s (%s)", abstractType2, abstractType2.getClass().getCanonicalName()));
                    return null;
                }
                arrayList.add(q2);
            }
            return arrayList;
        }
        // UNDEFINED, functions and statements reach here and are logged and converted to null.
        if (!(abstractType instanceof ObjectValue)) {
            toError("Converting to Object from unknown abstract type: ".concat(String.valueOf(abstractType.getClass())));
            return null;
        }
        HashMap hashMap = new HashMap();
        for (Map.Entry entry : (Set<Map.Entry>) ((ObjectValue) abstractType).map.entrySet()) {
            AbstractType value = (AbstractType) entry.getValue();
            String key = (String) entry.getKey();
            Serializable q3 = toObject(value);
            if (q3 == null) {
                toError(String.format("Failure to convert a map's value to object: %s (%s)", entry.getValue(), value.getClass().getCanonicalName()));
                return null;
            }
            hashMap.put(key, q3);
        }
        return hashMap;
    }

    public static void putIfMissing(String key, String value, HashMap map) {
        // Existing keys are never overwritten, and null values are never stored.
        if (value != null && !map.containsKey(key)) {
            map.put(key, value);
        }
    }

    public static boolean toBoolean(AbstractType abstractType) {
        Preconditions.checkArgument(abstractType != null);
        SpecialValue specialValue = SpecialValue.UNDEFINED;
        if (abstractType == specialValue || abstractType == SpecialValue.NULL) {
            return false;
        }
        if (abstractType instanceof BooleanValue) {
            return ((BooleanValue) abstractType).value.booleanValue();
        }
        if (abstractType instanceof NumberValue) {
            double doubleValue = ((NumberValue) abstractType).value.doubleValue();
            return (doubleValue == 0.0d || doubleValue == -0.0d || Double.isNaN(doubleValue)) ? false : true;
        }
        if (abstractType instanceof StringValue) {
            return !((StringValue) abstractType).value.isEmpty();
        }
        if (isIllegalType(abstractType)) {
            throw new IllegalArgumentException("Illegal type given to isTruthy: " + abstractType.toString() + ".");
        }
        return true;
    }

    public static HashMap bundleToMap(Bundle bundle) {
        HashMap hashMap = new HashMap();
        // Nested bundles and lists are converted recursively; other values are copied as they are.
        for (String str : bundle.keySet()) {
            Object obj = bundle.get(str);
            if (obj instanceof Bundle) {
                obj = bundleToMap((Bundle) obj);
            } else if (obj instanceof List) {
                obj = convertList((List) obj);
            }
            hashMap.put(str, obj);
        }
        return hashMap;
    }

    public static boolean strictEquals(AbstractType abstractType, AbstractType thirdValue) {
        Preconditions.checkArgument(abstractType != null);
        Preconditions.checkArgument(thirdValue != null);
        if (isIllegalType(abstractType)) {
            throw new IllegalArgumentException("Illegal type given to strictEqualityCompare: " + abstractType.toString() + ".");
        }
        if (isIllegalType(thirdValue)) {
            throw new IllegalArgumentException("Illegal type given to strictEqualityCompare: " + thirdValue.toString() + ".");
        }
        String A = getTypeName(abstractType);
        if (!A.equals(getTypeName(thirdValue))) {
            return false;
        }
        switch (A) {
            case "Undefined":
                return true;
            case "Null":
                // Unlike abstractEquals, no coercion is done: values of different types are never
                // equal, and objects, arrays and functions compare by identity.
                return true;
            case "Number":
                double d2 = ((NumberValue) abstractType).value;
                double d3 = ((NumberValue) thirdValue).value;
                return !Double.isNaN(d2) && !Double.isNaN(d3) && d2 == d3;
            case "String":
                return ((StringValue) abstractType).value.equals(((StringValue) thirdValue).value);
            case "Boolean":
                return ((BooleanValue) abstractType).value.equals(((BooleanValue) thirdValue).value);
            default:
                return abstractType == thirdValue;
        }
    }

    public static boolean isAnalyticsServiceEnabled(Context context) {
        Preconditions.checkNotNull(context);
        // The first lookup is cached for the rest of the process, so enabling the service later is
        // not seen.
        Boolean enabled = analyticsServiceEnabled;
        if (enabled != null) {
            return enabled;
        }
        boolean z2 = false;
        try {
            ServiceInfo serviceInfo = context.getPackageManager()
                    .getServiceInfo(new ComponentName(context, "com.google.android.gms.analytics.AnalyticsService"), 0);
            if (serviceInfo != null && serviceInfo.enabled) {
                z2 = true;
            }
        } catch (PackageManager.NameNotFoundException unused) {
            // Service not declared: treated as disabled.
        }
        analyticsServiceEnabled = z2;
        return z2;
    }

    public static String getTypeName(AbstractType abstractType) {
        if (abstractType == SpecialValue.UNDEFINED) {
            return "Undefined";
        }
        if (abstractType == SpecialValue.NULL) {
            return "Null";
        }
        if (abstractType instanceof BooleanValue) {
            return "Boolean";
        }
        if (abstractType instanceof NumberValue) {
            return "Number";
        }
        if (abstractType instanceof StringValue) {
            return "String";
        }
        return "Object";
    }

    /** True for the break/continue markers and for special values flagged as returning. */
    public static boolean isControlFlow(AbstractType abstractType) {
        if (abstractType == SpecialValue.CONTINUE || abstractType == SpecialValue.BREAK) {
            return true;
        }
        if (abstractType instanceof SpecialValue) {
            return ((SpecialValue) abstractType).isReturn;
        }
        return false;
    }

    public static boolean isReceiverEnabled(Context context, String className, boolean requireExported) {
        try {
            // When requireExported is true, a receiver that is enabled but not exported still
            // counts as false.
            ActivityInfo receiverInfo = context.getPackageManager().getReceiverInfo(new ComponentName(context, className), 0);
            if (receiverInfo != null && receiverInfo.enabled) {
                return !requireExported || receiverInfo.exported;
            }
        } catch (PackageManager.NameNotFoundException unused) {
            // Receiver not declared: treated as disabled.
        }
        return false;
    }

    /** Statements and special values other than null and undefined may not be used as operands. */
    public static boolean isIllegalType(AbstractType abstractType) {
        // Only undefined and null are allowed as operands among the special values.
        if (abstractType instanceof StatementValue) {
            return true;
        }
        return abstractType instanceof SpecialValue && abstractType != SpecialValue.UNDEFINED && abstractType != SpecialValue.NULL;
    }

    public static boolean isPrimitive(AbstractType abstractType) {
        return abstractType instanceof BooleanValue || abstractType instanceof NumberValue || abstractType instanceof StringValue
                || abstractType == SpecialValue.NULL || abstractType == SpecialValue.UNDEFINED;
    }

    public static ArrayList convertList(List list) {
        ArrayList arrayList = new ArrayList();
        for (Object obj : list) {
            if (obj instanceof Bundle) {
                obj = bundleToMap((Bundle) obj);
            } else if (obj instanceof List) {
                obj = convertList((List) obj);
            }
            arrayList.add(obj);
        }
        return arrayList;
    }

    public static double toInteger(AbstractType abstractType) {
        double m1 = toNumber(abstractType);
        if (Double.isNaN(m1)) {
            return 0.0d;
        }
        // Truncates toward zero, so -2.7 gives -2.0. NaN gives 0, while infinities and both zeros
        // are kept as they are.
        return (m1 == 0.0d || m1 == -0.0d || Double.isInfinite(m1)) ? m1 : Math.signum(m1) * Math.floor(Math.abs(m1));
    }

    public static FunctionDefinition parseFunction(Object obj) throws JSONException {
        JSONArray jSONArray;
        JSONArray jSONArray2;
        String string;
        if (obj instanceof JSONObject) {
            JSONObject jSONObject = (JSONObject) obj;
            string = jSONObject.getString("name");
            jSONArray = jSONObject.getJSONArray("params");
            jSONArray2 = jSONObject.getJSONArray("instructions");
        } else {
            if (!(obj instanceof JSONArray)) {
                throw new IllegalArgumentException("invalid JSON in runtime section");
            }
            // The array form is [ignored, name, [ignored, params...], instructions...], and needs
            // at least the first three slots.
            JSONArray jSONArray3 = (JSONArray) obj;
            int length = jSONArray3.length();
            Preconditions.checkArgument(length >= 3);
            String string2 = jSONArray3.getString(1);
            JSONArray jSONArray4 = jSONArray3.getJSONArray(2);
            jSONArray = new JSONArray();
            // The first element of the params array is skipped; every other one must be a string.
            for (int i2 = 1; i2 < jSONArray4.length(); i2++) {
                Preconditions.checkArgument(jSONArray4.get(i2) instanceof String);
                jSONArray.put(jSONArray4.get(i2));
            }
            JSONArray jSONArray5 = new JSONArray();
            for (int i3 = 3; i3 < jSONArray3.length(); i3++) {
                jSONArray5.put(jSONArray3.get(i3));
            }
            jSONArray2 = jSONArray5;
            string = string2;
        }
        ArrayList arrayList = new ArrayList();
        for (int i4 = 0; i4 < jSONArray.length(); i4++) {
            arrayList.add(jSONArray.getString(i4));
        }
        ArrayList arrayList2 = new ArrayList();
        for (int i5 = 0; i5 < jSONArray2.length(); i5++) {
            JSONArray jSONArray6 = jSONArray2.getJSONArray(i5);
            // Empty instruction arrays are dropped rather than parsed into statements.
            if (jSONArray6.length() != 0) {
                arrayList2.add(parseStatement(jSONArray6));
            }
        }
        return new FunctionDefinition(string, arrayList, arrayList2);
    }

    public static Bundle mapToBundle(HashMap map) {
        if (map == null) {
            return null;
        }
        // Numbers are always stored as doubles. Nested objects become nested bundles, and any
        // other value type throws.
        Bundle bundle = new Bundle(map.size());
        for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
            if (entry.getValue() instanceof StringValue) {
                bundle.putString((String) entry.getKey(), ((StringValue) entry.getValue()).value);
            } else if (entry.getValue() instanceof BooleanValue) {
                bundle.putBoolean((String) entry.getKey(), ((BooleanValue) entry.getValue()).value.booleanValue());
            } else if (entry.getValue() instanceof NumberValue) {
                bundle.putDouble((String) entry.getKey(), ((NumberValue) entry.getValue()).value.doubleValue());
            } else {
                if (!(entry.getValue() instanceof ObjectValue)) {
                    throw new IllegalArgumentException(String.format("Invalid param type for key '%s'. Only boolean, double and string types and maps of thereof are supported.", entry.getKey()));
                }
                bundle.putBundle((String) entry.getKey(), mapToBundle((HashMap) ((ObjectValue) entry.getValue()).map));
            }
        }
        return bundle;
    }

    public static String bytesToHex(byte[] bArr) {
        StringBuilder sb = new StringBuilder();
        for (byte b2 : bArr) {
            // Integer.toHexString drops the leading zero of a byte below 0x10, so it is added
            // here, and & 255 stops negative bytes from sign-extending. For example, 0x0A gives
            // "0A" and -1 gives "FF".
            if (((b2 & 240) >> 4) == 0) {
                sb.append("0");
            }
            sb.append(Integer.toHexString(b2 & 255));
        }
        return sb.toString().toUpperCase(Locale.ENGLISH);
    }

    public static ExecutorService getExecutor(Context context) {
        // Double-checked locking; the volatile field makes the fully built executor visible to
        // other threads. Only the context from the first call is used.
        if (executor == null) {
            synchronized (TagValueUtils.class) {
                if (executor == null) {
                    executor = new TaskExecutor(context, TimeUnit.MILLISECONDS, new LinkedBlockingQueue(), new TaskThreadFactory(0));
                }
            }
        }
        return executor;
    }

    public static void reportError(Context context, String str) {
        toError(str);
        try {
            CrashReporter.report(context, new RuntimeException(str));
        } catch (RuntimeException e) {
            logVerbose("Failed to report crash");
        }
    }

    public static void toError(String str) {
        if (isLoggable(6)) {
            Log.e("GoogleTagManager", str);
        }
    }

    public static boolean isLoggable(int i2) {
        return Log.isLoggable("GoogleTagManager", i2);
    }

    public static double toNumber(AbstractType abstractType) {
        Preconditions.checkArgument(abstractType != null);
        if (abstractType == SpecialValue.UNDEFINED) {
            return Double.NaN;
        }
        if (abstractType == SpecialValue.NULL) {
            return 0.0d;
        }
        if (abstractType instanceof BooleanValue) {
            return ((BooleanValue) abstractType).value.booleanValue() ? 1.0d : 0.0d;
        }
        if (abstractType instanceof NumberValue) {
            return ((NumberValue) abstractType).value.doubleValue();
        }
        // An empty array counts as 0. A single element goes through its string form, so [[7]]
        // gives 7. Longer arrays fall through to NaN.
        if (abstractType instanceof ArrayValue) {
            ArrayValue arrayValue = (ArrayValue) abstractType;
            if (arrayValue.values.isEmpty()) {
                return 0.0d;
            }
            if (arrayValue.values.size() == 1) {
                return toNumber(new StringValue(toStringValue(arrayValue.get(0))));
            }
        } else if (abstractType instanceof StringValue) {
            StringValue stringValue = (StringValue) abstractType;
            String str = stringValue.value;
            // The empty string counts as 0. Other text goes to Double.parseDouble, which trims
            // surrounding whitespace and also accepts forms such as "1e3", "Infinity" and "NaN".
            // Any other text gives NaN.
            if (str.isEmpty()) {
                return 0.0d;
            }
            try {
                return Double.parseDouble(str);
            } catch (NumberFormatException unused) {
                return Double.NaN;
            }
        }
        // Objects and functions are not illegal and end up as NaN; statements and other special
        // values throw.
        if (isIllegalType(abstractType)) {
            throw new IllegalArgumentException("Illegal type given to numberEquivalent: " + abstractType.toString() + ".");
        }
        return Double.NaN;
    }

    public static Rule parseRule(JSONArray jSONArray, ArrayList tags, ArrayList predicates) throws ParseException, JSONException {
        ArrayList ifPredicates = new ArrayList();
        ArrayList unlessPredicates = new ArrayList();
        ArrayList addTags = new ArrayList();
        ArrayList blockTags = new ArrayList();
        for (int i2 = 0; i2 < jSONArray.length(); i2++) {
            JSONArray entry = jSONArray.getJSONArray(i2);
            // Entries of the same kind add to each other. Each index refers to the predicates or
            // tags list, and an index out of range throws IndexOutOfBoundsException.
            if (entry.getString(0).equals("if")) {
                for (int i3 = 1; i3 < entry.length(); i3++) {
                    ifPredicates.add((FunctionCall) predicates.get(entry.getInt(i3)));
                }
            } else if (entry.getString(0).equals("unless")) {
                for (int i3 = 1; i3 < entry.length(); i3++) {
                    unlessPredicates.add((FunctionCall) predicates.get(entry.getInt(i3)));
                }
            } else if (entry.getString(0).equals("add")) {
                for (int i3 = 1; i3 < entry.length(); i3++) {
                    addTags.add((FunctionCall) tags.get(entry.getInt(i3)));
                }
            } else {
                if (!entry.getString(0).equals("block")) {
                    String str = "Unknown Rule property: ".concat(String.valueOf(entry.getString(0)));
                    toError(str);
                    throw new ParseException(str);
                }
                for (int i3 = 1; i3 < entry.length(); i3++) {
                    blockTags.add((FunctionCall) tags.get(entry.getInt(i3)));
                }
            }
        }
        return new Rule(ifPredicates, unlessPredicates, addTags, blockTags);
    }

    public static AbstractType toValue(Object obj) {
        if (obj == null) {
            return SpecialValue.NULL;
        }
        if (obj instanceof AbstractType) {
            return (AbstractType) obj;
        }
        if (obj instanceof Boolean) {
            return new BooleanValue((Boolean) obj);
        }
        if (obj instanceof Short) {
            return new NumberValue(((Short) obj).doubleValue());
        }
        if (obj instanceof Integer) {
            return new NumberValue(((Integer) obj).doubleValue());
        }
        if (obj instanceof Long) {
            return new NumberValue(((Long) obj).doubleValue());
        }
        if (obj instanceof Float) {
            return new NumberValue(((Float) obj).doubleValue());
        }
        if (obj instanceof Double) {
            return new NumberValue((Double) obj);
        }
        // Byte and Character become strings, not numbers.
        if (obj instanceof Byte) {
            return new StringValue(obj.toString());
        }
        if (obj instanceof Character) {
            return new StringValue(obj.toString());
        }
        if (obj instanceof String) {
            return new StringValue((String) obj);
        }
        if (obj instanceof List) {
            ArrayList arrayList = new ArrayList();
            Iterator it = ((List) obj).iterator();
            while (it.hasNext()) {
                arrayList.add(toValue(it.next()));
            }
            return new ArrayValue(arrayList);
        }
        if (obj instanceof Map) {
            HashMap hashMap = new HashMap();
            for (Map.Entry entry : (Set<Map.Entry>) ((Map) obj).entrySet()) {
                // Map keys must be strings. Nested lists, maps and bundles convert recursively.
                Preconditions.checkArgument(entry.getKey() instanceof String);
                hashMap.put((String) entry.getKey(), toValue(entry.getValue()));
            }
            return new ObjectValue(hashMap);
        }
        if (obj instanceof Bundle) {
            HashMap hashMap2 = new HashMap();
            Bundle bundle = (Bundle) obj;
            for (String str : bundle.keySet()) {
                hashMap2.put(str, toValue(bundle.get(str)));
            }
            return new ObjectValue(hashMap2);
        }
        throw new UnsupportedOperationException("Type not supported: ".concat(String.valueOf(obj.getClass())));
    }

    /** Hands the message to the registered listener, or logs it when the logger's level allows. */
    public static void logMessage(Object value, String message) {
        // A registered listener takes the place of Log output. The logger still receives every
        // message. A non-null value must be a String, or the cast to it fails when no listener is
        // set.
        LogListener listener = LogRegistry.listener;
        if (listener != null) {
            listener.onLog(value, message);
        } else if (logger != null && logger.getLogLevel() <= 3) {
            String text = value != null ? message + ":" + (String) value : message;
            Log.e((String) LogConfig.tag.get(), text);
        }
        Logger currentLogger = logger;
        if (currentLogger != null) {
            currentLogger.log(message);
        }
    }

    public static void toString(String str, Throwable th) {
        if (isLoggable(6)) {
            Log.e("GoogleTagManager", str, th);
        }
    }

    public static void reportException(String str, Throwable th, Context context) {
        toString(str, th);
        try {
            CrashReporter.report(context, th);
        } catch (RuntimeException e) {
            logVerbose("Failed to report crash");
        }
    }

    public static byte[] hexToBytes(String str) {
        int length = str.length();
        // Each byte needs exactly two hex digits. For example, "0aFF" gives {0x0A, (byte) 0xFF}.
        // Character.digit accepts either case.
        if (length % 2 != 0) {
            throw new IllegalArgumentException("purported base16 string has odd number of characters");
        }
        byte[] bArr = new byte[length / 2];
        for (int i2 = 0; i2 < length; i2 += 2) {
            int digit = Character.digit(str.charAt(i2), 16);
            int digit2 = Character.digit(str.charAt(i2 + 1), 16);
            if (digit == -1 || digit2 == -1) {
                throw new IllegalArgumentException("purported base16 string has illegal char");
            }
            bArr[i2 / 2] = (byte) ((digit << 4) + digit2);
        }
        return bArr;
    }

    public static double add(AbstractType abstractType, AbstractType abstractType2) {
        Preconditions.checkArgument(abstractType != null);
        Preconditions.checkArgument(abstractType2 != null);
        double m1 = toNumber(abstractType);
        double m12 = toNumber(abstractType2);
        if (Double.isNaN(m1) || Double.isNaN(m12)) {
            return Double.NaN;
        }
        // Infinities of opposite sign give NaN. One infinite operand wins over any finite one.
        if ((m1 == Double.POSITIVE_INFINITY && m12 == Double.NEGATIVE_INFINITY)
                || (m1 == Double.NEGATIVE_INFINITY && m12 == Double.POSITIVE_INFINITY)) {
            return Double.NaN;
        }
        if (Double.isInfinite(m1) && !Double.isInfinite(m12)) {
            return m1;
        }
        if (!Double.isInfinite(m1) && Double.isInfinite(m12)) {
            return m12;
        }
        return m1 + m12;
    }

    public static TrackingHelper parseValue(Object obj, ArrayList arrayList) throws ParseException, JSONException {
        TrackingHelper trackingHelper;
        if (obj instanceof JSONArray) {
            JSONArray jSONArray = (JSONArray) obj;
            String string = jSONArray.getString(0);
            // "escape" wraps another value and adds the trailing integers to that helper's list.
            // The helper is returned unbuilt, unlike the nested values below, which are built.
            if (string.equals("escape")) {
                TrackingHelper t2 = parseValue(jSONArray.get(1), arrayList);
                int i2 = 2;
                while (i2 < jSONArray.length()) {
                    ((ArrayList) t2.thirdValue).add(Integer.valueOf(jSONArray.getInt(i2)));
                    i2++;
                }
                return t2;
            }
            if (string.equals("list")) {
                ArrayList arrayList2 = new ArrayList();
                for (int i3 = 1; i3 < jSONArray.length(); i3++) {
                    arrayList2.add(parseValue(jSONArray.get(i3), arrayList).build());
                }
                return new TrackingHelper(2, arrayList2);
            }
            if (string.equals("map")) {
                HashMap hashMap = new HashMap();
                // Items alternate key then value. With an odd count, the read past the end throws
                // JSONException.
                for (int i4 = 1; i4 < jSONArray.length(); i4 += 2) {
                    hashMap.put(parseValue(jSONArray.get(i4), arrayList).build(), parseValue(jSONArray.get(i4 + 1), arrayList).build());
                }
                trackingHelper = new TrackingHelper(3, hashMap);
            } else if (string.equals("macro")) {
                trackingHelper = new TrackingHelper(4, arrayList.get(jSONArray.getInt(1)));
            } else {
                if (!string.equals("template")) {
                    String str = "Invalid value type: ".concat(String.valueOf(obj));
                    toError(str);
                    throw new ParseException(str);
                }
                ArrayList arrayList3 = new ArrayList();
                for (int i5 = 1; i5 < jSONArray.length(); i5++) {
                    arrayList3.add(parseValue(jSONArray.get(i5), arrayList).build());
                }
                trackingHelper = new TrackingHelper(7, arrayList3);
            }
        } else {
            if (obj instanceof String) {
                return new TrackingHelper(1, obj);
            }
            // Only Integer is accepted as a number. JSON decimals and values that org.json reads
            // as Long are rejected as invalid.
            if (obj instanceof Integer) {
                return new TrackingHelper(6, obj);
            }
            if (!(obj instanceof Boolean)) {
                String str = "Invalid value type: ".concat(String.valueOf(obj));
                toError(str);
                throw new ParseException(str);
            }
            trackingHelper = new TrackingHelper(8, obj);
        }
        return trackingHelper;
    }

    /** Resolves statements by calling their functions; other values are returned unchanged. */
    public static AbstractType evaluate(EvaluationContext evaluationContext, AbstractType abstractType) {
        Preconditions.checkNotNull(abstractType);
        // Only statements are invoked. The result may not be a statement itself, so a function
        // cannot hand back another statement to run.
        if (!isPrimitive(abstractType) && !(abstractType instanceof FunctionValue) && !(abstractType instanceof ArrayValue)
                && !(abstractType instanceof ObjectValue)) {
            if (!(abstractType instanceof StatementValue)) {
                throw new UnsupportedOperationException("Attempting to evaluate unknown type");
            }
            abstractType = invokeFunction(evaluationContext, (StatementValue) abstractType);
        }
        if (abstractType == null) {
            throw new IllegalArgumentException("AbstractType evaluated to Java null");
        }
        if (abstractType instanceof StatementValue) {
            throw new IllegalArgumentException("AbstractType evaluated to illegal type Statement.");
        }
        return abstractType;
    }

    public static void reportWarning(Context context, String str) {
        logWarning(str);
        try {
            CrashReporter.report(context, new RuntimeException(str));
        } catch (RuntimeException e) {
            logVerbose("Failed to report crash");
        }
    }

    public static void logInfo(String str) {
        if (isLoggable(4)) {
            Log.i("GoogleTagManager", str);
        }
    }

    public static AbstractType invokeFunction(EvaluationContext evaluationContext, StatementValue statement) {
        String name = statement.name;
        AbstractType function = evaluationContext.lookup(name);
        if (function == null) {
            throw new UnsupportedOperationException("Function '" + name + "' is not supported");
        }
        if (!(function instanceof FunctionValue)) {
            throw new UnsupportedOperationException("Function '" + name + "' is not a function");
        }
        FunctionValue functionValue = (FunctionValue) function;
        List args = statement.args;
        // Arguments are passed as parsed and unevaluated, in their original order; the called
        // function decides whether to evaluate them.
        AbstractType[] argArray = (AbstractType[]) args.toArray(new AbstractType[args.size()]);
        return functionValue.function.invoke(evaluationContext, argArray);
    }

    public static String toStringValue(AbstractType abstractType) {
        Preconditions.checkArgument(abstractType != null);
        SpecialValue specialValue = SpecialValue.UNDEFINED;
        if (abstractType == specialValue) {
            return "undefined";
        }
        SpecialValue specialValue2 = SpecialValue.NULL;
        if (abstractType == specialValue2) {
            return "null";
        }
        if (abstractType instanceof BooleanValue) {
            return ((BooleanValue) abstractType).value.booleanValue() ? "true" : "false";
        }
        int i2 = 0;
        if (abstractType instanceof NumberValue) {
            // Double.toString switches to exponent form below 1e-3 and from 1e7 upward; this block
            // rewrites those cases as plain decimals in the ranges handled below, and otherwise
            // keeps the exponent with a lower-case "e".
            String d2 = Double.toString(((NumberValue) abstractType).value.doubleValue());
            int indexOf = d2.indexOf("E");
            if (indexOf > 0) {
                int parseInt = Integer.parseInt(d2.substring(indexOf + 1, d2.length()));
                String str;
                if (parseInt < 0) {
                    // Exponents -1 to -6 become a leading "0." plus zeros and the digits without
                    // the point (a whole mantissa drops its ".0"). For example, 1.5E-5 gives digits
                    // "15" and four zeros, so the result is "0.000015"; 1.0E-5 gives "0.00001".
                    if (parseInt > -7) {
                        String replace = d2.substring(0, indexOf).replaceAll("\\.0$", "").replace(".", "");
                        StringBuilder sb = new StringBuilder(replace.startsWith("-") ? "-0." : "0.");
                        while (++parseInt < 0) {
                            sb.append("0");
                        }
                        return sb.append(replace.replace("-", "")).toString();
                    }
                    str = "e";
                } else {
                    // Exponents 0 to 20 are written out in full. The digit count is compared with
                    // exponent + 1, ignoring a leading minus sign. For example, 1.2345E7 has 5
                    // digits against 8 places, so it gives "12345000".
                    if (parseInt < 21) {
                        String replace2 = d2.substring(0, indexOf).replace(".", "");
                        int length = parseInt + 1;
                        int length2 = replace2.length();
                        if (replace2.startsWith("-")) {
                            i2 = 1;
                        }
                        int i3 = length - (length2 - i2);
                        StringBuilder sb2 = new StringBuilder();
                        if (i3 >= 0) {
                            sb2.append(replace2);
                            while (i3 > 0) {
                                sb2.append("0");
                                i3--;
                            }
                        } else {
                            int length3 = replace2.length() + i3;
                            sb2.append(replace2.substring(0, length3));
                            sb2.append(".");
                            sb2.append(replace2.substring(length3, replace2.length()));
                        }
                        return sb2.toString();
                    }
                    // From exponent 21 upward the exponent form stays, as in "1.0e+21"; exponents
                    // of -7 and below keep "e", as in "1.0e-7".
                    str = "e+";
                }
                d2 = d2.replace("E", str);
            } else if (d2.endsWith(".0")) {
                d2 = d2.substring(0, d2.length() - 2);
                if (d2.equals("-0")) {
                    return "0";
                }
            }
            return d2;
        }
        if (abstractType instanceof FunctionValue) {
            Invocable function = ((FunctionValue) abstractType).function;
            if (function instanceof FunctionDefinition) {
                return ((FunctionDefinition) function).name;
            }
        } else {
            if (abstractType instanceof ArrayValue) {
                ArrayList arrayList = new ArrayList();
                for (AbstractType element : (ArrayList<AbstractType>) ((ArrayValue) abstractType).values) {
                    // Null and undefined elements become empty fields, so [1, null, 2] joins to
                    // "1,,2".
                    if (element != specialValue2 && element != specialValue) {
                        arrayList.add(toStringValue(element));
                    } else {
                        arrayList.add("");
                    }
                }
                return TextUtils.join(",", arrayList);
            }
            if (abstractType instanceof ObjectValue) {
                return "[object Object]";
            }
            if (abstractType instanceof StringValue) {
                return ((StringValue) abstractType).value;
            }
        }
        throw new IllegalArgumentException(isIllegalType(abstractType)
                ? "Illegal type given to stringEquivalent: " + abstractType.toString() + "."
                : "Unknown type in stringEquivalent.");
    }

    public static String toLanguageTag(Locale locale) {
        if (locale == null) {
            return null;
        }
        String language = locale.getLanguage();
        if (TextUtils.isEmpty(language)) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        // Both parts are lower-cased with the locale itself, so Locale("en", "US") gives "en-us".
        // A locale without a language gives null.
        sb.append(language.toLowerCase(locale));
        if (!TextUtils.isEmpty(locale.getCountry())) {
            sb.append("-");
            sb.append(locale.getCountry().toLowerCase(locale));
        }
        return sb.toString();
    }

    /** Parses function calls; the "push_after_evaluate" property is kept apart from the others. */
    public static ArrayList parseFunctionCalls(JSONArray jSONArray, ArrayList macros) throws ParseException, JSONException {
        ArrayList result = new ArrayList();
        for (int i2 = 0; i2 < jSONArray.length(); i2++) {
            JSONObject jSONObject = jSONArray.getJSONObject(i2);
            HashMap properties = new HashMap();
            Iterator<String> keys = jSONObject.keys();
            Config pushAfterEvaluate = null;
            while (keys.hasNext()) {
                String key = keys.next();
                Config expression = parseValue(jSONObject.get(key), macros).build();
                // The push_after_evaluate value is parsed like any other, but kept out of the
                // property map.
                if ("push_after_evaluate".equals(key)) {
                    pushAfterEvaluate = expression;
                    continue;
                }
                properties.put(key, expression);
            }
            result.add(new FunctionCall(properties, pushAfterEvaluate));
        }
        return result;
    }

    public static void logDebug(String str) {
        if (isLoggable(3)) {
            Log.d("GoogleTagManager", str);
        }
    }

    public static void logVerbose(String str) {
        if (isLoggable(2)) {
            Log.v("GoogleTagManager", str);
        }
    }

    public static StatementValue parseStatement(JSONArray jSONArray) throws JSONException {
        int length = jSONArray.length();
        Preconditions.checkArgument(length > 0);
        String string = jSONArray.getString(0);
        ArrayList arrayList = new ArrayList();
        for (int i2 = 1; i2 < jSONArray.length(); i2++) {
            Object obj = jSONArray.get(i2);
            AbstractType value;
            if (obj instanceof JSONArray) {
                JSONArray jSONArray2 = (JSONArray) obj;
                // Empty nested arrays are dropped from the arguments. JSONObject.NULL becomes
                // NULL. A nested JSONObject is not a Map, so toValue throws on it.
                if (jSONArray2.length() == 0) {
                    continue;
                }
                value = parseStatement(jSONArray2);
            } else {
                value = obj == JSONObject.NULL ? SpecialValue.NULL : toValue(obj);
            }
            arrayList.add(value);
        }
        return new StatementValue(string, arrayList);
    }
}
