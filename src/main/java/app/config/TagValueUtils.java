/*
 * Shared static helpers for a small scripting runtime whose values are undefined, null, booleans,
 * numbers, strings, arrays, objects, functions and statements. JSON is parsed into function
 * definitions, statements, rules, value expressions and function calls. executeStatements then
 * runs statements through evaluate, which resolves each statement's name in an EvaluationContext
 * via invokeFunction. The coercions toNumber, toStringValue and toBoolean underlie the loose and
 * strict equality, less-than and addition operations. toValue, toObject and the Bundle converters
 * move values between the runtime and Java or Android types. Logging and crash-report helpers
 * share one fixed log tag, and static state includes a lazily built shared executor, a cached
 * service check and a replaceable logger.
 */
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

/**
 * Holds only static members and static state, so callers use every method without an instance.
 */
public abstract class TagValueUtils {

    /**
     * Volatile so that a replacement made on another thread is seen by logMessage, which reads
     * this field on each call.
     */
    public static volatile Logger logger = new ConfigValue(12);
    /**
     * Created lazily by getExecutor under the class lock; volatile so the unlocked first read in
     * the double-checked pattern sees a fully built instance.
     */
    public static volatile TaskExecutor executor;

    public static final ConfigValue primaryConfig = new ConfigValue(14);
    public static final ConfigValue secondaryConfig = new ConfigValue(15);
    public static Boolean cachedEnabled;

    /** Cached result of {@link #isAnalyticsServiceEnabled(Context)}. */
    public static Boolean analyticsServiceEnabled;

    /**
     * Deletes top-level entries whose value is the undefined marker from an object's map in place.
     * Anything other than an ObjectValue is left alone, and nested objects are not visited.
     */
    public static void removeUndefinedEntries(AbstractType abstractType) {
        if (!(abstractType instanceof ObjectValue)) {
            return;
        }
        // Keys are gathered first and removed in a second pass, because removing from the map
        // while iterating its entry set would throw ConcurrentModificationException.
        HashSet undefinedKeys = new HashSet();
        Map map = ((ObjectValue) abstractType).map;
        for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
            if (entry.getValue() == SpecialValue.UNDEFINED) {
                undefinedKeys.add((String) entry.getKey());
            }
        }
        Iterator it = undefinedKeys.iterator();
        while (it.hasNext()) {
            map.remove((String) it.next());
        }
    }

    /**
     * Loose equality: operands of one type compare directly, while mixed types are coerced step by
     * step and compared again by recursion. Number 1 and String "1" give true because the string
     * becomes 1.0. Boolean true and String "1" give true, since true becomes 1.0 and then the
     * string is converted. An ArrayValue holding 5 and Number 5 give true through its string form
     * "5". Null and Number 0 fall through to false.
     */
    public static boolean abstractEquals(AbstractType left, AbstractType right) {
        int typeIndex;
        Preconditions.checkArgument(left != null);
        Preconditions.checkArgument(right != null);
        if (isIllegalType(left)) {
            throw new IllegalArgumentException("Illegal type given to abstractEqualityCompare: " + left.toString() + ".");
        }
        if (isIllegalType(right)) {
            throw new IllegalArgumentException("Illegal type given to abstractEqualityCompare: " + right.toString() + ".");
        }
        String leftType = getTypeName(left);
        String rightType = getTypeName(right);
        // getTypeName reports arrays, functions and objects all as "Object", so two of them are
        // equal only when they are the same instance, which is the index 5 case.
        if (leftType.equals(rightType)) {
            switch (leftType) {
                case "Undefined":
                    typeIndex = 0;
                    break;
                case "Null":
                    typeIndex = 1;
                    break;
                case "Number":
                    typeIndex = 2;
                    break;
                case "String":
                    typeIndex = 3;
                    break;
                case "Boolean":
                    typeIndex = 4;
                    break;
                case "Object":
                    typeIndex = 5;
                    break;
                default:
                    typeIndex = -1;
                    break;
            }
            // Undefined equals undefined and null equals null with no further checks.
            if (typeIndex == 0 || typeIndex == 1) {
                return true;
            }
            if (typeIndex != 2) {
                if (typeIndex != 3) {
                    return typeIndex != 4 ? typeIndex != 5 ? false : left == right : ((BooleanValue) left).value.equals(((BooleanValue) right).value);
                }
                return ((StringValue) left).value.equals(((StringValue) right).value);
            }
            // NaN is never equal, even to itself, so NaN compared with NaN yields false.
            double leftNumber = ((NumberValue) left).value;
            double rightNumber = ((NumberValue) right).value;
            return (Double.isNaN(leftNumber) || Double.isNaN(rightNumber) || leftNumber != rightNumber) ? false : true;
        }
        // Undefined and null are loosely equal to each other, but by the fall-through below they
        // equal nothing else.
        SpecialValue undefined = SpecialValue.UNDEFINED;
        SpecialValue nullValue = SpecialValue.NULL;
        if ((left == undefined || left == nullValue) && (right == undefined || right == nullValue)) {
            return true;
        }
        if (leftType.equals("Number") && rightType.equals("String")) {
            return abstractEquals(left, new NumberValue(toNumber(right)));
        }
        if (leftType.equals("String") && rightType.equals("Number")) {
            return abstractEquals(new NumberValue(toNumber(left)), right);
        }
        // A boolean on either side becomes 1.0 or 0.0 first. The recursive call may then convert a
        // string or object on the other side.
        if (leftType.equals("Boolean")) {
            return abstractEquals(new NumberValue(toNumber(left)), right);
        }
        if (rightType.equals("Boolean")) {
            return abstractEquals(left, new NumberValue(toNumber(right)));
        }
        // Objects are reduced to their string form, such as "[object Object]" or an array's
        // comma-joined elements. If the other operand is a number, the recursive call still
        // compares the two numerically.
        if ((leftType.equals("String") || leftType.equals("Number")) && rightType.equals("Object")) {
            return abstractEquals(left, new StringValue(toStringValue(right)));
        }
        if (leftType.equals("Object") && (rightType.equals("String") || rightType.equals("Number"))) {
            return abstractEquals(new StringValue(toStringValue(left)), right);
        }
        return false;
    }

    /**
     * Every log helper writes under one fixed tag and is gated by isLoggable, so nothing is
     * emitted unless that tag is enabled at the level.
     */
    public static void logWarning(String message) {
        if (isLoggable(Log.WARN)) {
            Log.w("GoogleTagManager", message);
        }
    }

    /** Evaluates the statements in order and returns the first control-flow value, or undefined. */
    public static SpecialValue executeStatements(EvaluationContext evaluationContext, ArrayList statements) {
        // Each statement must be a StatementValue, and statements run in list order. A break,
        // continue or return marker ends the loop early and is handed back for the caller to act
        // on; an empty list returns undefined.
        for (AbstractType statement : (ArrayList<AbstractType>) statements) {
            Preconditions.checkArgument(statement instanceof StatementValue);
            AbstractType result = evaluate(evaluationContext, statement);
            if (isControlFlow(result)) {
                return (SpecialValue) result;
            }
        }
        return SpecialValue.UNDEFINED;
    }

    public static void logWarningException(String message, Exception exc) {
        if (isLoggable(Log.WARN)) {
            Log.w("GoogleTagManager", message, exc);
        }
    }

    /**
     * Relational less-than: objects, arrays and functions are first turned into strings. Two
     * strings compare by String.compareTo, so "10" is less than "9"; any other pair is compared as
     * numbers, so Number 10 and String "9" give false. NaN on either side gives false.
     */
    public static boolean lessThan(AbstractType left, AbstractType right) {
        Preconditions.checkArgument(left != null);
        Preconditions.checkArgument(right != null);
        if (isIllegalType(left)) {
            throw new IllegalArgumentException("Illegal type given to abstractRelationalCompare: " + left.toString() + ".");
        }
        if (isIllegalType(right)) {
            throw new IllegalArgumentException("Illegal type given to abstractRelationalCompare: " + right.toString() + ".");
        }
        if (left instanceof ObjectValue || left instanceof ArrayValue || left instanceof FunctionValue) {
            left = new StringValue(toStringValue(left));
        }
        if (right instanceof ObjectValue || right instanceof ArrayValue || right instanceof FunctionValue) {
            right = new StringValue(toStringValue(right));
        }
        if (left instanceof StringValue && right instanceof StringValue) {
            return ((StringValue) left).value.compareTo(((StringValue) right).value) < 0;
        }
        double leftNumber = toNumber(left);
        double rightNumber = toNumber(right);
        if (Double.isNaN(leftNumber) || Double.isNaN(rightNumber)) {
            return false;
        }
        // Zero pairs are settled here because Double.compare orders -0.0 below 0.0, which would
        // otherwise make -0 less than 0.
        if (leftNumber == 0.0d && rightNumber == 0.0d) {
            return false;
        }
        if (leftNumber == -0.0d && rightNumber == 0.0d) {
            return false;
        }
        if (leftNumber == 0.0d && rightNumber == -0.0d) {
            return false;
        }
        // +Infinity on the left is never less, +Infinity on the right is greater than every
        // remaining value, and -Infinity works the other way round.
        if (leftNumber == Double.POSITIVE_INFINITY) {
            return false;
        }
        if (rightNumber == Double.POSITIVE_INFINITY) {
            return true;
        }
        if (rightNumber == Double.NEGATIVE_INFINITY) {
            return false;
        }
        if (leftNumber == Double.NEGATIVE_INFINITY) {
            return true;
        }
        return Double.compare(leftNumber, rightNumber) < 0;
    }

    /**
     * Converts a runtime value back to plain serializable Java. Null and Java null give null,
     * booleans and strings give their raw values, arrays give an ArrayList and objects a HashMap,
     * each converted element by element.
     */
    public static Serializable toObject(AbstractType abstractType) {
        if (abstractType == null) {
            return null;
        }
        if (abstractType == SpecialValue.NULL) {
            return null;
        }
        if (abstractType instanceof BooleanValue) {
            return ((BooleanValue) abstractType).value;
        }
        if (abstractType instanceof NumberValue) {
            // Infinite and fractional numbers become strings, while values within 1e-5 above a
            // whole number become an Integer. 4.0 and 4.000001 both give 4, and 4.5 gives "4.5".
            // 3.99999 gives "3.99999", since its distance from floor is 0.99999. NaN fails the
            // comparison and becomes "NaN".
            Double number = ((NumberValue) abstractType).value;
            double doubleValue = number.doubleValue();
            if (Double.isInfinite(doubleValue)) {
                return number.toString();
            }
            if (Math.abs(doubleValue - Math.floor(doubleValue)) < 1.0E-5d) {
                return Integer.valueOf((int) doubleValue);
            }
            return number.toString();
        }
        if (abstractType instanceof StringValue) {
            return ((StringValue) abstractType).value;
        }
        if (abstractType instanceof ArrayValue) {
            ArrayList list = new ArrayList();
            Iterator it = ((ArrayValue) abstractType).values.iterator();
            while (it.hasNext()) {
                AbstractType element = (AbstractType) it.next();
                Serializable converted = toObject(element);
                // A single element that cannot be converted, including a null or undefined
                // element, makes the whole list convert to null after logging.
                if (converted == null) {
                    logError(String.format("Failure to convert a list element to object: %s (%s)", element, element.getClass().getCanonicalName()));
                    return null;
                }
                list.add(converted);
            }
            return list;
        }
        // Undefined, functions and statements reach here and convert to null.
        if (!(abstractType instanceof ObjectValue)) {
            logError("Converting to Object from unknown abstract type: ".concat(String.valueOf(abstractType.getClass())));
            return null;
        }
        HashMap map = new HashMap();
        for (Map.Entry entry : (Set<Map.Entry>) ((ObjectValue) abstractType).map.entrySet()) {
            AbstractType value = (AbstractType) entry.getValue();
            String key = (String) entry.getKey();
            Serializable converted = toObject(value);
            // As with lists, one unconvertible value discards the whole map.
            if (converted == null) {
                logError(String.format("Failure to convert a map's value to object: %s (%s)", entry.getValue(), value.getClass().getCanonicalName()));
                return null;
            }
            map.put(key, converted);
        }
        return map;
    }

    /**
     * Stores the value only when it is non-null and the key is absent, so earlier entries are
     * never overwritten and null never becomes a value.
     */
    public static void putIfMissing(String key, String value, HashMap map) {
        if (value != null && !map.containsKey(key)) {
            map.put(key, value);
        }
    }

    /**
     * Truthiness: undefined, null, 0, -0, NaN and the empty string are false. Every array, object
     * and function is true, even an empty array, and illegal types such as statements throw.
     */
    public static boolean toBoolean(AbstractType abstractType) {
        Preconditions.checkArgument(abstractType != null);
        if (abstractType == SpecialValue.UNDEFINED || abstractType == SpecialValue.NULL) {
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

    /**
     * Recursively copies a Bundle into a HashMap. Nested Bundles become HashMaps, and Lists are
     * rebuilt by convertList, which in turn converts Bundles inside them. All other values are
     * stored unchanged.
     */
    public static HashMap bundleToMap(Bundle bundle) {
        HashMap map = new HashMap();
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            if (value instanceof Bundle) {
                value = bundleToMap((Bundle) value);
            } else if (value instanceof List) {
                value = convertList((List) value);
            }
            map.put(key, value);
        }
        return map;
    }

    /**
     * Strict equality with no coercion, so differing type names give false and Number 1 never
     * equals String "1". NaN equals nothing. Arrays, objects and functions are all typed "Object"
     * and match only by identity.
     */
    public static boolean strictEquals(AbstractType left, AbstractType right) {
        Preconditions.checkArgument(left != null);
        Preconditions.checkArgument(right != null);
        if (isIllegalType(left)) {
            throw new IllegalArgumentException("Illegal type given to strictEqualityCompare: " + left.toString() + ".");
        }
        if (isIllegalType(right)) {
            throw new IllegalArgumentException("Illegal type given to strictEqualityCompare: " + right.toString() + ".");
        }
        String type = getTypeName(left);
        if (!type.equals(getTypeName(right))) {
            return false;
        }
        switch (type) {
            case "Undefined":
                return true;
            case "Null":
                return true;
            case "Number":
                double leftNumber = ((NumberValue) left).value;
                double rightNumber = ((NumberValue) right).value;
                return !Double.isNaN(leftNumber) && !Double.isNaN(rightNumber) && leftNumber == rightNumber;
            case "String":
                return ((StringValue) left).value.equals(((StringValue) right).value);
            case "Boolean":
                return ((BooleanValue) left).value.equals(((BooleanValue) right).value);
            default:
                return left == right;
        }
    }

    /**
     * Checks that the app declares a specific analytics service component and that it is enabled.
     * The answer is cached in a static field after the first call, including false when the
     * component is missing, so later changes to the component's state are not seen in this
     * process.
     */
    public static boolean isAnalyticsServiceEnabled(Context context) {
        Preconditions.checkNotNull(context);
        Boolean cached = analyticsServiceEnabled;
        if (cached != null) {
            return cached;
        }
        boolean enabled = false;
        try {
            ServiceInfo serviceInfo = context.getPackageManager()
                    .getServiceInfo(new ComponentName(context, "com.google.android.gms.analytics.AnalyticsService"), 0);
            if (serviceInfo != null && serviceInfo.enabled) {
                enabled = true;
            }
        } catch (PackageManager.NameNotFoundException unused) {
            // Service not declared: treated as disabled.
        }
        analyticsServiceEnabled = enabled;
        return enabled;
    }

    /**
     * Arrays, functions, objects and anything else unrecognised all map to "Object". The
     * comparison methods call isIllegalType before this, so statements never reach it from there.
     */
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

    /**
     * Returns true only for a receiver that is declared in the package and enabled; when
     * requireExported is set it must also be exported. A receiver the package manager does not
     * know yields false rather than an exception.
     */
    public static boolean isReceiverEnabled(Context context, String className, boolean requireExported) {
        try {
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
        if (abstractType instanceof StatementValue) {
            return true;
        }
        return abstractType instanceof SpecialValue && abstractType != SpecialValue.UNDEFINED && abstractType != SpecialValue.NULL;
    }

    /**
     * Covers the five primitive kinds only. Arrays, objects, functions and statements are
     * excluded, and evaluate combines this test with its own checks to decide what passes through
     * unchanged.
     */
    public static boolean isPrimitive(AbstractType abstractType) {
        return abstractType instanceof BooleanValue || abstractType instanceof NumberValue || abstractType instanceof StringValue
                || abstractType == SpecialValue.NULL || abstractType == SpecialValue.UNDEFINED;
    }

    /**
     * Counterpart of bundleToMap for lists: Bundles become HashMaps and nested lists are converted
     * recursively, with order preserved.
     */
    public static ArrayList convertList(List list) {
        ArrayList result = new ArrayList();
        for (Object item : list) {
            if (item instanceof Bundle) {
                item = bundleToMap((Bundle) item);
            } else if (item instanceof List) {
                item = convertList((List) item);
            }
            result.add(item);
        }
        return result;
    }

    /**
     * Truncates toward zero after numeric conversion. NaN becomes 0, and zeros and infinities pass
     * through unchanged. -3.7 becomes -1 times floor(3.7), which is -3.0, and String "2.9" gives
     * 2.0.
     */
    public static double toInteger(AbstractType abstractType) {
        double number = toNumber(abstractType);
        if (Double.isNaN(number)) {
            return 0.0d;
        }
        return (number == 0.0d || number == -0.0d || Double.isInfinite(number)) ? number : Math.signum(number) * Math.floor(Math.abs(number));
    }

    /**
     * Accepts two encodings. An object supplies name, params and instructions keys. An array needs
     * at least three elements: index 1 is the name, index 2 is an array whose slot 0 is skipped
     * and whose other slots must be parameter-name strings, and every element from index 3 on is
     * an instruction. Any other input throws IllegalArgumentException.
     */
    public static FunctionDefinition parseFunction(Object json) throws JSONException {
        JSONArray params;
        JSONArray instructions;
        String name;
        if (json instanceof JSONObject) {
            JSONObject object = (JSONObject) json;
            name = object.getString("name");
            params = object.getJSONArray("params");
            instructions = object.getJSONArray("instructions");
        } else {
            if (!(json instanceof JSONArray)) {
                throw new IllegalArgumentException("invalid JSON in runtime section");
            }
            JSONArray array = (JSONArray) json;
            Preconditions.checkArgument(array.length() >= 3);
            name = array.getString(1);
            JSONArray paramSlots = array.getJSONArray(2);
            params = new JSONArray();
            // Starting at 1 drops the first slot of the parameter array; for a slot array [x, "a",
            // "b"] the parameters are a and b.
            for (int i = 1; i < paramSlots.length(); i++) {
                Preconditions.checkArgument(paramSlots.get(i) instanceof String);
                params.put(paramSlots.get(i));
            }
            instructions = new JSONArray();
            for (int i = 3; i < array.length(); i++) {
                instructions.put(array.get(i));
            }
        }
        ArrayList paramNames = new ArrayList();
        for (int i = 0; i < params.length(); i++) {
            paramNames.add(params.getString(i));
        }
        ArrayList statements = new ArrayList();
        for (int i = 0; i < instructions.length(); i++) {
            JSONArray instruction = instructions.getJSONArray(i);
            // Empty instruction arrays are skipped rather than parsed, because parseStatement
            // requires at least a name.
            if (instruction.length() != 0) {
                statements.add(parseStatement(instruction));
            }
        }
        return new FunctionDefinition(name, paramNames, statements);
    }

    /**
     * Builds a Bundle from a map of runtime values. Strings, booleans and numbers become Bundle
     * entries of those types, with every number stored as a double. ObjectValues become nested
     * Bundles recursively. Any other value, such as an array or null, throws with the key in the
     * message, and a null map gives null.
     */
    public static Bundle mapToBundle(HashMap map) {
        if (map == null) {
            return null;
        }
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
                bundle.putBundle((String) entry.getKey(), mapToBundle(((ObjectValue) entry.getValue()).map));
            }
        }
        return bundle;
    }

    /**
     * Writes two uppercase hex digits per byte. A byte below 16 has a zero high nibble and gets a
     * leading "0", so 0x0A gives "0" plus "a", which becomes "0A". Masking with 255 turns a
     * negative byte such as -1 into 255, giving "FF".
     */
    public static String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            if (((b & 240) >> 4) == 0) {
                sb.append("0");
            }
            sb.append(Integer.toHexString(b & 255));
        }
        return sb.toString().toUpperCase(Locale.ENGLISH);
    }

    /**
     * Lazily creates one shared executor using double-checked locking. Only the context of the
     * call that creates it reaches TaskExecutor; later calls ignore their context. Tasks wait on
     * an unbounded LinkedBlockingQueue.
     */
    public static ExecutorService getExecutor(Context context) {
        if (executor == null) {
            synchronized (TagValueUtils.class) {
                if (executor == null) {
                    executor = new TaskExecutor(context, TimeUnit.MILLISECONDS, new LinkedBlockingQueue(), new TaskThreadFactory(0));
                }
            }
        }
        return executor;
    }

    /**
     * Logs at error level, then hands a new RuntimeException carrying the message to the crash
     * reporter. A RuntimeException thrown while reporting is caught and logged verbosely, so the
     * report step does not throw to the caller.
     */
    public static void reportError(Context context, String message) {
        logError(message);
        try {
            CrashReporter.report(context, new RuntimeException(message));
        } catch (RuntimeException e) {
            logVerbose("Failed to report crash");
        }
    }

    public static void logError(String message) {
        if (isLoggable(Log.ERROR)) {
            Log.e("GoogleTagManager", message);
        }
    }

    /**
     * Every log helper here funnels through this check on one fixed tag, so enabling that tag's
     * level controls all of them.
     */
    public static boolean isLoggable(int priority) {
        return Log.isLoggable("GoogleTagManager", priority);
    }

    /**
     * Numeric conversion: undefined gives NaN, null gives 0, booleans give 1 or 0, and numbers
     * give themselves. Objects, functions and arrays of two or more elements give NaN, and illegal
     * types throw.
     */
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
        // An empty array is 0, and a one-element array goes through its string form. ["7"] gives
        // 7.0, and [[]] gives "" and so 0.
        if (abstractType instanceof ArrayValue) {
            ArrayValue arrayValue = (ArrayValue) abstractType;
            if (arrayValue.values.isEmpty()) {
                return 0.0d;
            }
            if (arrayValue.values.size() == 1) {
                return toNumber(new StringValue(toStringValue(arrayValue.get(0))));
            }
        } else if (abstractType instanceof StringValue) {
            // An empty string is 0; otherwise Double.parseDouble decides. It ignores surrounding
            // whitespace, so " 42 " gives 42.0, and text it rejects, such as "abc", gives NaN.
            String text = ((StringValue) abstractType).value;
            if (text.isEmpty()) {
                return 0.0d;
            }
            try {
                return Double.parseDouble(text);
            } catch (NumberFormatException unused) {
                return Double.NaN;
            }
        }
        if (isIllegalType(abstractType)) {
            throw new IllegalArgumentException("Illegal type given to numberEquivalent: " + abstractType.toString() + ".");
        }
        return Double.NaN;
    }

    /**
     * Each entry is an array whose first element names a list and whose remaining elements are
     * indexes. "if" and "unless" index into predicates, while "add" and "block" index into tags;
     * ["add", 1, 3] adds tags.get(1) and tags.get(3). Any other name is logged and raises
     * ParseException, and an index outside its list throws from get.
     */
    public static Rule parseRule(JSONArray entries, ArrayList tags, ArrayList predicates) throws ParseException, JSONException {
        ArrayList ifPredicates = new ArrayList();
        ArrayList unlessPredicates = new ArrayList();
        ArrayList addTags = new ArrayList();
        ArrayList blockTags = new ArrayList();
        for (int i = 0; i < entries.length(); i++) {
            JSONArray entry = entries.getJSONArray(i);
            if (entry.getString(0).equals("if")) {
                for (int j = 1; j < entry.length(); j++) {
                    ifPredicates.add((FunctionCall) predicates.get(entry.getInt(j)));
                }
            } else if (entry.getString(0).equals("unless")) {
                for (int j = 1; j < entry.length(); j++) {
                    unlessPredicates.add((FunctionCall) predicates.get(entry.getInt(j)));
                }
            } else if (entry.getString(0).equals("add")) {
                for (int j = 1; j < entry.length(); j++) {
                    addTags.add((FunctionCall) tags.get(entry.getInt(j)));
                }
            } else {
                if (!entry.getString(0).equals("block")) {
                    String message = "Unknown Rule property: ".concat(String.valueOf(entry.getString(0)));
                    logError(message);
                    throw new ParseException(message);
                }
                for (int j = 1; j < entry.length(); j++) {
                    blockTags.add((FunctionCall) tags.get(entry.getInt(j)));
                }
            }
        }
        return new Rule(ifPredicates, unlessPredicates, addTags, blockTags);
    }

    /**
     * Wraps Java values as runtime values. Null gives the null marker and existing runtime values
     * pass through. Boolean becomes BooleanValue, and Short, Integer, Long, Float and Double
     * become NumberValue. Byte and Character become strings of their text, so Byte 7 gives "7".
     * Lists, Maps and Bundles convert recursively, and any other type throws
     * UnsupportedOperationException.
     */
    public static AbstractType toValue(Object value) {
        if (value == null) {
            return SpecialValue.NULL;
        }
        if (value instanceof AbstractType) {
            return (AbstractType) value;
        }
        if (value instanceof Boolean) {
            return new BooleanValue((Boolean) value);
        }
        if (value instanceof Short) {
            return new NumberValue(((Short) value).doubleValue());
        }
        if (value instanceof Integer) {
            return new NumberValue(((Integer) value).doubleValue());
        }
        if (value instanceof Long) {
            return new NumberValue(((Long) value).doubleValue());
        }
        if (value instanceof Float) {
            return new NumberValue(((Float) value).doubleValue());
        }
        if (value instanceof Double) {
            return new NumberValue((Double) value);
        }
        if (value instanceof Byte) {
            return new StringValue(value.toString());
        }
        if (value instanceof Character) {
            return new StringValue(value.toString());
        }
        if (value instanceof String) {
            return new StringValue((String) value);
        }
        if (value instanceof List) {
            ArrayList list = new ArrayList();
            Iterator it = ((List) value).iterator();
            while (it.hasNext()) {
                list.add(toValue(it.next()));
            }
            return new ArrayValue(list);
        }
        if (value instanceof Map) {
            HashMap map = new HashMap();
            for (Map.Entry entry : (Set<Map.Entry>) ((Map) value).entrySet()) {
                // Map keys must be strings; a non-string key fails the precondition.
                Preconditions.checkArgument(entry.getKey() instanceof String);
                map.put((String) entry.getKey(), toValue(entry.getValue()));
            }
            return new ObjectValue(map);
        }
        if (value instanceof Bundle) {
            HashMap map = new HashMap();
            Bundle bundle = (Bundle) value;
            for (String key : bundle.keySet()) {
                map.put(key, toValue(bundle.get(key)));
            }
            return new ObjectValue(map);
        }
        throw new UnsupportedOperationException("Type not supported: ".concat(String.valueOf(value.getClass())));
    }

    /** Hands the message to the registered listener, or logs it when the logger's level allows. */
    public static void logMessage(Object value, String message) {
        // When a listener is set it replaces the platform log output. The logger still receives
        // the message afterwards either way, and it is copied to a local first so a concurrent
        // change cannot null it between the check and the call.
        LogListener listener = LogRegistry.listener;
        if (listener != null) {
            listener.onLog(value, message);
        } else if (logger != null && logger.getLogLevel() <= Log.DEBUG) {
            String text = value != null ? message + ":" + (String) value : message;
            Log.e(LogConfig.tag.get(), text);
        }
        Logger currentLogger = logger;
        if (currentLogger != null) {
            currentLogger.log(message);
        }
    }

    /**
     * Same gate as logError(String), with the throwable's stack trace added to the log entry.
     */
    public static void logError(String message, Throwable throwable) {
        if (isLoggable(Log.ERROR)) {
            Log.e("GoogleTagManager", message, throwable);
        }
    }

    /**
     * Unlike reportError, this passes the caller's own throwable to the crash reporter, so its
     * stack trace is kept. Failures while reporting are swallowed and logged verbosely.
     */
    public static void reportException(String message, Throwable throwable, Context context) {
        logError(message, throwable);
        try {
            CrashReporter.report(context, throwable);
        } catch (RuntimeException e) {
            logVerbose("Failed to report crash");
        }
    }

    /**
     * Inverse of bytesToHex, accepting both letter cases. "0aFF" gives 0x0A, then 15 shifted left
     * 4 plus 15, which is 255, stored as the byte -1. An odd length or a non-hex character throws
     * IllegalArgumentException, and an empty string gives an empty array.
     */
    public static byte[] hexToBytes(String hex) {
        int length = hex.length();
        if (length % 2 != 0) {
            throw new IllegalArgumentException("purported base16 string has odd number of characters");
        }
        byte[] bytes = new byte[length / 2];
        for (int i = 0; i < length; i += 2) {
            int high = Character.digit(hex.charAt(i), 16);
            int low = Character.digit(hex.charAt(i + 1), 16);
            if (high == -1 || low == -1) {
                throw new IllegalArgumentException("purported base16 string has illegal char");
            }
            bytes[i / 2] = (byte) ((high << 4) + low);
        }
        return bytes;
    }

    /**
     * Numeric addition only: both operands go through toNumber, so String "2" plus Number 3 gives
     * 5.0 rather than a concatenation. Undefined makes the result NaN. Opposite infinities give
     * NaN, and an infinity plus a finite number gives that infinity.
     */
    public static double add(AbstractType left, AbstractType right) {
        Preconditions.checkArgument(left != null);
        Preconditions.checkArgument(right != null);
        double leftNumber = toNumber(left);
        double rightNumber = toNumber(right);
        if (Double.isNaN(leftNumber) || Double.isNaN(rightNumber)) {
            return Double.NaN;
        }
        if ((leftNumber == Double.POSITIVE_INFINITY && rightNumber == Double.NEGATIVE_INFINITY)
                || (leftNumber == Double.NEGATIVE_INFINITY && rightNumber == Double.POSITIVE_INFINITY)) {
            return Double.NaN;
        }
        if (Double.isInfinite(leftNumber) && !Double.isInfinite(rightNumber)) {
            return leftNumber;
        }
        if (!Double.isInfinite(leftNumber) && Double.isInfinite(rightNumber)) {
            return rightNumber;
        }
        return leftNumber + rightNumber;
    }

    /**
     * Decodes one value expression into a TrackingHelper. Arrays are tagged by their first
     * element: "list" and "template" parse each later element, and "map" reads alternating keys
     * and values. "macro" picks macros at the given index, and "escape" parses element 1, then
     * appends each later integer to its third value. Bare strings, Integers and Booleans are
     * literals, and each form passes its own numeric code to the constructor. Other inputs are
     * logged and raise ParseException.
     */
    public static TrackingHelper parseValue(Object json, ArrayList macros) throws ParseException, JSONException {
        TrackingHelper trackingHelper;
        if (json instanceof JSONArray) {
            JSONArray array = (JSONArray) json;
            String type = array.getString(0);
            if (type.equals("escape")) {
                TrackingHelper escaped = parseValue(array.get(1), macros);
                int i = 2;
                while (i < array.length()) {
                    ((ArrayList) escaped.thirdValue).add(Integer.valueOf(array.getInt(i)));
                    i++;
                }
                return escaped;
            }
            if (type.equals("list")) {
                ArrayList items = new ArrayList();
                for (int i = 1; i < array.length(); i++) {
                    items.add(parseValue(array.get(i), macros).build());
                }
                return new TrackingHelper(2, items);
            }
            if (type.equals("map")) {
                HashMap map = new HashMap();
                // Keys and values alternate from index 1, so ["map", "k1", "v1", "k2", "v2"] gives
                // two entries. An odd count of remaining elements makes array.get(i + 1) throw
                // JSONException.
                for (int i = 1; i < array.length(); i += 2) {
                    map.put(parseValue(array.get(i), macros).build(), parseValue(array.get(i + 1), macros).build());
                }
                trackingHelper = new TrackingHelper(3, map);
            } else if (type.equals("macro")) {
                trackingHelper = new TrackingHelper(4, macros.get(array.getInt(1)));
            } else {
                if (!type.equals("template")) {
                    String message = "Invalid value type: ".concat(String.valueOf(json));
                    logError(message);
                    throw new ParseException(message);
                }
                ArrayList items = new ArrayList();
                for (int i = 1; i < array.length(); i++) {
                    items.add(parseValue(array.get(i), macros).build());
                }
                trackingHelper = new TrackingHelper(7, items);
            }
        } else {
            if (json instanceof String) {
                return new TrackingHelper(1, json);
            }
            // Only Integer counts as a number literal, so a fractional JSON number such as 1.5
            // falls through to the error below.
            if (json instanceof Integer) {
                return new TrackingHelper(6, json);
            }
            if (!(json instanceof Boolean)) {
                String message = "Invalid value type: ".concat(String.valueOf(json));
                logError(message);
                throw new ParseException(message);
            }
            trackingHelper = new TrackingHelper(8, json);
        }
        return trackingHelper;
    }

    /** Resolves statements by calling their functions; other values are returned unchanged. */
    public static AbstractType evaluate(EvaluationContext evaluationContext, AbstractType abstractType) {
        Preconditions.checkNotNull(abstractType);
        // Primitives, functions, arrays and objects pass through as they are, and anything else
        // that is not a statement throws.
        if (!isPrimitive(abstractType) && !(abstractType instanceof FunctionValue) && !(abstractType instanceof ArrayValue)
                && !(abstractType instanceof ObjectValue)) {
            if (!(abstractType instanceof StatementValue)) {
                throw new UnsupportedOperationException("Attempting to evaluate unknown type");
            }
            abstractType = invokeFunction(evaluationContext, (StatementValue) abstractType);
        }
        // Checked after invocation: a function that returns Java null or another statement is
        // rejected rather than evaluated again.
        if (abstractType == null) {
            throw new IllegalArgumentException("AbstractType evaluated to Java null");
        }
        if (abstractType instanceof StatementValue) {
            throw new IllegalArgumentException("AbstractType evaluated to illegal type Statement.");
        }
        return abstractType;
    }

    /**
     * Same flow as reportError but logged at warning level; the crash reporter still receives a
     * new RuntimeException built from the message.
     */
    public static void reportWarning(Context context, String message) {
        logWarning(message);
        try {
            CrashReporter.report(context, new RuntimeException(message));
        } catch (RuntimeException e) {
            logVerbose("Failed to report crash");
        }
    }

    public static void logInfo(String message) {
        if (isLoggable(Log.INFO)) {
            Log.i("GoogleTagManager", message);
        }
    }

    /**
     * Looks the statement's name up in the evaluation context and calls the function found there.
     * The arguments are passed as stored, so they may still be unevaluated statements. An unknown
     * name and a name bound to a non-function each throw UnsupportedOperationException with its
     * own message.
     */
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
        AbstractType[] argArray = (AbstractType[]) args.toArray(new AbstractType[args.size()]);
        return functionValue.function.invoke(evaluationContext, argArray);
    }

    /**
     * String conversion: undefined and null give "undefined" and "null", booleans give "true" or
     * "false", and strings give themselves. Objects give "[object Object]", and functions defined
     * by FunctionDefinition give their name. Arrays join element strings with commas, writing null
     * and undefined as empty, so [1, null, "a"] gives "1,,a". Other invocables and illegal types
     * throw.
     */
    public static String toStringValue(AbstractType abstractType) {
        Preconditions.checkArgument(abstractType != null);
        SpecialValue undefined = SpecialValue.UNDEFINED;
        if (abstractType == undefined) {
            return "undefined";
        }
        SpecialValue nullValue = SpecialValue.NULL;
        if (abstractType == nullValue) {
            return "null";
        }
        if (abstractType instanceof BooleanValue) {
            return ((BooleanValue) abstractType).value.booleanValue() ? "true" : "false";
        }
        int signLength = 0;
        if (abstractType instanceof NumberValue) {
            String text = Double.toString(((NumberValue) abstractType).value.doubleValue());
            // Double.toString uses an E exponent for magnitudes below 1e-3 or at least 1e7. Such
            // text is rewritten here to plain decimals or to a lower-case exponent.
            int exponentIndex = text.indexOf("E");
            if (exponentIndex > 0) {
                int exponent = Integer.parseInt(text.substring(exponentIndex + 1, text.length()));
                String exponentMarker;
                if (exponent < 0) {
                    // Exponents -1 to -6 become a leading "0." plus zeros and the digits without
                    // the point (a whole mantissa drops its ".0"). For example, 1.5E-5 gives digits
                    // "15" and four zeros, so the result is "0.000015"; 1.0E-5 gives "0.00001".
                    if (exponent > -7) {
                        String digits = text.substring(0, exponentIndex).replaceAll("\\.0$", "").replace(".", "");
                        StringBuilder sb = new StringBuilder(digits.startsWith("-") ? "-0." : "0.");
                        while (++exponent < 0) {
                            sb.append("0");
                        }
                        return sb.append(digits.replace("-", "")).toString();
                    }
                    // Below -6 the mantissa is kept and only the marker changes, so 1.0E-7 gives
                    // "1.0e-7".
                    exponentMarker = "e";
                } else {
                    // Exponents 0 to 20 are expanded: the point is removed, then the digits are
                    // padded with zeros or given a point after exponent + 1 digits. 1.0E7 gives
                    // digits "10", 8 places and 6 missing zeros, so "10000000". 1.234567895E8 has
                    // 10 digits for 9 places, so the point goes before the last digit:
                    // "123456789.5".
                    if (exponent < 21) {
                        String digits = text.substring(0, exponentIndex).replace(".", "");
                        int places = exponent + 1;
                        int digitCount = digits.length();
                        if (digits.startsWith("-")) {
                            // A leading minus is excluded from the digit count, so -1.0E7 still
                            // gets 6 zeros and gives "-10000000".
                            signLength = 1;
                        }
                        int missingZeros = places - (digitCount - signLength);
                        StringBuilder sb = new StringBuilder();
                        if (missingZeros >= 0) {
                            sb.append(digits);
                            while (missingZeros > 0) {
                                sb.append("0");
                                missingZeros--;
                            }
                        } else {
                            int pointIndex = digits.length() + missingZeros;
                            sb.append(digits.substring(0, pointIndex));
                            sb.append(".");
                            sb.append(digits.substring(pointIndex, digits.length()));
                        }
                        return sb.toString();
                    }
                    // From 21 up the mantissa stays and the marker gains a plus sign, so 1.0E21
                    // gives "1.0e+21".
                    exponentMarker = "e+";
                }
                text = text.replace("E", exponentMarker);
            } else if (text.endsWith(".0")) {
                text = text.substring(0, text.length() - 2);
                if (text.equals("-0")) {
                    return "0";
                }
            }
            return text;
        }
        if (abstractType instanceof FunctionValue) {
            // Only functions backed by FunctionDefinition have a string form; other invocables
            // fall through to the exception below.
            Invocable function = ((FunctionValue) abstractType).function;
            if (function instanceof FunctionDefinition) {
                return ((FunctionDefinition) function).name;
            }
        } else {
            if (abstractType instanceof ArrayValue) {
                ArrayList parts = new ArrayList();
                for (AbstractType element : (ArrayList<AbstractType>) ((ArrayValue) abstractType).values) {
                    if (element != nullValue && element != undefined) {
                        parts.add(toStringValue(element));
                    } else {
                        parts.add("");
                    }
                }
                return TextUtils.join(",", parts);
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

    /**
     * Builds the lower-cased language, plus "-" and the lower-cased country when there is one,
     * both cased by the given locale; a US English locale gives "en-us". Script and variant are
     * not included, and a null locale or an empty language gives null.
     */
    public static String toLanguageTag(Locale locale) {
        if (locale == null) {
            return null;
        }
        String language = locale.getLanguage();
        if (TextUtils.isEmpty(language)) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        sb.append(language.toLowerCase(locale));
        if (!TextUtils.isEmpty(locale.getCountry())) {
            sb.append("-");
            sb.append(locale.getCountry().toLowerCase(locale));
        }
        return sb.toString();
    }

    /** Parses function calls; the "push_after_evaluate" property is kept apart from the others. */
    public static ArrayList parseFunctionCalls(JSONArray json, ArrayList macros) throws ParseException, JSONException {
        // Each JSON object in the array becomes one FunctionCall. Its map holds every other key
        // parsed with parseValue, in the order JSONObject reports them, and pushAfterEvaluate
        // stays null when that key is absent.
        ArrayList result = new ArrayList();
        for (int i = 0; i < json.length(); i++) {
            JSONObject call = json.getJSONObject(i);
            HashMap properties = new HashMap();
            Iterator<String> keys = call.keys();
            Config pushAfterEvaluate = null;
            while (keys.hasNext()) {
                String key = keys.next();
                Config expression = parseValue(call.get(key), macros).build();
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

    public static void logDebug(String message) {
        if (isLoggable(Log.DEBUG)) {
            Log.d("GoogleTagManager", message);
        }
    }

    public static void logVerbose(String message) {
        if (isLoggable(Log.VERBOSE)) {
            Log.v("GoogleTagManager", message);
        }
    }

    /**
     * Element 0 is the function name and the rest are arguments. Non-empty nested arrays become
     * nested statements, JSON null becomes the null marker, and other items go through toValue.
     * ["add", 1, ["get", "x"]] gives a statement named add with NumberValue 1.0 and a nested get
     * statement.
     */
    public static StatementValue parseStatement(JSONArray json) throws JSONException {
        Preconditions.checkArgument(json.length() > 0);
        String name = json.getString(0);
        ArrayList args = new ArrayList();
        for (int i = 1; i < json.length(); i++) {
            Object item = json.get(i);
            AbstractType value;
            if (item instanceof JSONArray) {
                JSONArray nested = (JSONArray) item;
                // An empty nested array is dropped, so it takes no argument position and later
                // arguments shift forward.
                if (nested.length() == 0) {
                    continue;
                }
                value = parseStatement(nested);
            } else {
                value = item == JSONObject.NULL ? SpecialValue.NULL : toValue(item);
            }
            args.add(value);
        }
        return new StatementValue(name, args);
    }
}
