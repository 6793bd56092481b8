/*
 * Exercises the tag runtime's script interpreter and container parser through the static helpers
 * of TagValueUtils. Statements and function definitions are parsed from JSON, bound in an
 * EvaluationContext, and run with evaluate, executeStatements and invokeFunction. A second path
 * turns container JSON into Config values through parseValue and its TrackingHelper builders, and
 * into function calls and rules. The remaining tests cover manifest receiver lookups against the
 * Robolectric application, hex and locale helpers, the logger and listener fan-out, crash
 * reporting, and the native-method table of BooleanWrapper. Tests that swap the static logger put
 * it back in a finally block, so later tests see the original.
 */
package app.config;

import static org.junit.Assert.*;
import static app.config.TagValueUtils.*;

import android.content.Context;
import android.util.Log;

import org.robolectric.RuntimeEnvironment;

import app.analytics.EvaluationContext;
import app.tracking.TrackingHelper;
import core.Config;
import crash.CrashReporter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Tag runtime: parsing and running container code, manifest checks, utilities and BooleanWrapper. */
@RunWith(RobolectricTestRunner.class)
public class TagRuntimeScriptTest {
    /**
     * The Robolectric application serves the manifest checks, getExecutor and the crash-reporting
     * calls.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Each call builds a fresh context with four built-ins, so functions bound by one test never
     * leak into another. Arguments reach a built-in unevaluated. get converts its first argument
     * to a name and looks it up. add evaluates both arguments and returns their numeric sum.
     * return evaluates its argument and wraps it in a SpecialValue, which ends execution like
     * other control flow. stop yields BREAK.
     */
    private static EvaluationContext scope() {
        EvaluationContext ctx = new EvaluationContext();
        ctx.put("get", new FunctionValue((c, a) -> c.lookup(toStringValue(a[0]))));
        ctx.put("add", new FunctionValue((c, a) -> new NumberValue(add(evaluate(c, a[0]), evaluate(c, a[1])))));
        ctx.put("return", new FunctionValue((c, a) -> new SpecialValue(evaluate(c, a[0]))));
        ctx.put("stop", new FunctionValue((c, a) -> SpecialValue.BREAK));
        return ctx;
    }

    @Test
    public void parsesAndRunsFunctions() throws Exception {
        // The head element becomes the name. The empty array contributes no argument, so the four
        // trailing elements give only three args, and JSON null becomes the SpecialValue.NULL
        // singleton at index 2.
        StatementValue stmt = parseStatement(new JSONArray("[\"add\", 1, [\"get\", \"x\"], [], null]"));
        assertEquals("add", stmt.name);
        assertEquals(3, stmt.args.size());
        assertSame(SpecialValue.NULL, stmt.args.get(2));

        EvaluationContext ctx = scope();
        // In the array form the second element is the name and the third lists the parameters
        // after a leading element. Statements follow the empty array, giving params a and b and a
        // single return statement as the body.
        FunctionDefinition sum = parseFunction(new JSONArray(
                "[0, \"sum\", [0, \"a\", \"b\"], [], [\"return\", [\"add\", [\"get\", \"a\"], [\"get\", \"b\"]]]]"));
        assertEquals(List.of("a", "b"), sum.params);
        assertEquals(1, sum.body.size());
        ctx.put("sum", new FunctionValue(sum));
        // The object form takes name, params and instructions keys; twice(a) returns sum(sum(0,
        // a), a), which is 2a.
        FunctionDefinition twice = parseFunction(new JSONObject(
                "{\"name\":\"twice\",\"params\":[\"a\"],\"instructions\":[[\"return\",[\"sum\",[\"sum\",0,[\"get\",\"a\"]],[\"get\",\"a\"]]]]}"));
        ctx.put("twice", new FunctionValue(twice));
        // A FunctionValue converts to its function's name.
        assertEquals("twice", toStringValue(ctx.lookup("twice")));

        // The inner call ["sum", 2, 3] evaluates to 5, and then twice(5) computes sum(sum(0, 5),
        // 5) = sum(5, 5) = 10.
        AbstractType result = evaluate(ctx, parseStatement(new JSONArray("[\"twice\", [\"sum\", 2, 3]]")));
        assertEquals(10.0, ((NumberValue) result).value, 0);
        // The parameter a bound during the calls is not visible in ctx afterwards, so each call
        // binds its parameters in a scope of its own.
        assertNull(ctx.lookup("a"));
        // executeStatements stops at the first control-flow value. add runs, stop's BREAK is
        // returned as is, and the unbound "nope" is never invoked; reaching it would throw as
        // shown further down.
        assertSame(SpecialValue.BREAK, executeStatements(ctx, new ArrayList<>(List.of(
                parseStatement(new JSONArray("[\"add\", 1, 2]")), parseStatement(new JSONArray("[\"stop\"]")),
                parseStatement(new JSONArray("[\"nope\"]"))))));
        // A list that finishes without control flow yields UNDEFINED, not the last statement's
        // value of 3.
        assertSame(SpecialValue.UNDEFINED, executeStatements(ctx, new ArrayList<>(List.of(
                parseStatement(new JSONArray("[\"add\", 1, 2]"))))));
        StringValue plain = new StringValue("p");
        // Evaluating a value that is not a statement returns that same instance.
        assertSame(plain, evaluate(ctx, plain));

        // invokeFunction rejects both a name with no binding and a name bound to a non-function,
        // with an UnsupportedOperationException whose message starts with the quoted name.
        ctx.put("notFn", new NumberValue(1.0));
        for (String name : new String[]{"nope", "notFn"}) {
            try {
                invokeFunction(ctx, new StatementValue(name, new ArrayList()));
                fail();
            } catch (UnsupportedOperationException expected) {
                assertTrue(expected.getMessage().startsWith("Function '" + name + "' is not"));
            }
        }
    }

    @Test
    public void parsesContainerValuesRulesAndCalls() throws Exception {
        ArrayList<Object> macros = new ArrayList<>(List.of("m0"));
        // parseValue resolves macro references against the macros list. A list becomes a type-2
        // Config whose items are typed 1 for the string, 6 for the number and 8 for the boolean,
        // and they keep their raw Java values.
        Config list = parseValue(new JSONArray("[\"list\", \"a\", 1, true]"), macros).build();
        assertEquals(2, (int) list.type);
        List<Config> items = (List<Config>) list.value;
        assertEquals(List.of(1, 6, 8), List.of(items.get(0).type, items.get(1).type, items.get(2).type));
        assertEquals(List.of("a", 1, true), List.of(items.get(0).value, items.get(1).value, items.get(2).value));
        // parseValue returns a builder, and build() yields the Config. ["macro", 0] resolves to
        // macros[0], "m0", as type 4. The numbers after the wrapped value become the escapes list
        // of the same Config.
        TrackingHelper escaped = parseValue(new JSONArray("[\"escape\", [\"macro\", 0], 3, 4]"), macros);
        Config macro = escaped.build();
        assertEquals(4, (int) macro.type);
        assertEquals("m0", macro.value);
        assertEquals(List.of(3, 4), macro.escapes);
        // Map entries alternate key and value, and the keys are themselves Config objects.
        Config map = parseValue(new JSONArray("[\"map\", \"k\", \"v\"]"), macros).build();
        Config key = (Config) ((java.util.Map) map.value).keySet().iterator().next();
        assertEquals("k", key.value);
        assertEquals(7, (int) parseValue(new JSONArray("[\"template\", \"a\", \"b\"]"), macros).build().type);
        // A non-integer number and an unknown head both fail with ParseException.
        for (Object bad : new Object[]{1.5, new JSONArray("[\"bogus\"]")}) {
            try {
                parseValue(bad, macros);
                fail();
            } catch (ParseException expected) {
            }
        }

        // Each object becomes a FunctionCall whose properties hold parsed Config values.
        // push_after_evaluate is taken out of properties and kept in pushAfterEvaluate, which
        // stays null when the key is absent.
        ArrayList calls = parseFunctionCalls(new JSONArray(
                "[{\"function\":\"__html\",\"push_after_evaluate\":true}, {\"function\":\"__eq\"}]"), macros);
        FunctionCall first = (FunctionCall) calls.get(0);
        assertEquals("__html", ((Config) first.properties.get("function")).value);
        assertFalse(first.properties.containsKey("push_after_evaluate"));
        assertEquals(true, first.pushAfterEvaluate.value);
        assertNull(((FunctionCall) calls.get(1)).pushAfterEvaluate);

        // Each rule entry is a kind followed by indexes into the given call lists. if 1 selects
        // the call at index 1, add 0 1 selects both calls, and an unknown kind throws
        // ParseException.
        Rule rule = parseRule(new JSONArray("[[\"if\", 1], [\"unless\", 0], [\"add\", 0, 1], [\"block\", 1]]"), calls, calls);
        assertEquals(List.of(calls.get(1)), rule.ifPredicates);
        assertEquals(List.of(calls.get(0)), rule.unlessPredicates);
        assertEquals(calls, rule.addTags);
        assertEquals(List.of(calls.get(1)), rule.blockTags);
        try {
            parseRule(new JSONArray("[[\"bogus\", 0]]"), calls, calls);
            fail();
        } catch (ParseException expected) {
        }
    }

    @Test
    public void manifestChecks() {
        // The results hinge on the boolean argument: the first receiver counts as enabled only
        // with false, the second with true, and a class the manifest does not declare reports
        // false.
        assertTrue(isAnalyticsServiceEnabled(context));
        assertTrue(isReceiverEnabled(context, "com.google.android.gms.analytics.AnalyticsReceiver", false));
        assertFalse(isReceiverEnabled(context, "com.google.android.gms.analytics.AnalyticsReceiver", true));
        assertTrue(isReceiverEnabled(context, "com.google.android.gms.analytics.CampaignTrackingReceiver", true));
        assertFalse(isReceiverEnabled(context, "com.google.android.gms.analytics.Missing", false));
    }

    @Test
    public void utilitiesAndLogging() {
        // bytesToHex writes two uppercase digits per byte, so -1 becomes FF. hexToBytes accepts
        // mixed case but rejects an odd number of digits.
        assertEquals("0AFF10", bytesToHex(new byte[]{10, -1, 16}));
        assertArrayEquals(new byte[]{10, -1, 16}, hexToBytes("0aFF10"));
        try {
            hexToBytes("abc");
            fail();
        } catch (IllegalArgumentException expected) {
        }
        // The tag is lowercased, and an empty locale gives null.
        assertEquals("en-us", toLanguageTag(Locale.US));
        assertNull(toLanguageTag(new Locale("")));
        // Repeated calls return the same executor instance.
        assertSame(getExecutor(context), getExecutor(context));

        List<String> seen = new ArrayList<>();
        // logger is a static of TagValueUtils, so it is saved here and restored in finally.
        Logger saved = logger;
        logger = new Logger() {
            public int getLogLevel() { return 3; }
            public void log(String message) { seen.add("logger:" + message); }
        };
        try {
            // The listener receives the value and the message before the logger does. Once the
            // listener is cleared, only the logger sees the next message, which gives the
            // three-entry order asserted below.
            LogRegistry.listener = (value, message) -> seen.add("listener:" + value + "/" + message);
            logMessage("v", "first");
            LogRegistry.listener = null;
            logMessage("v", "second");
        } finally {
            logger = saved;
        }
        assertEquals(List.of("listener:v/first", "logger:first", "logger:second"), seen);
        // The Android log also receives the message followed by the value, joined as "second:v".
        assertTrue(ShadowLog.getLogsForTag("GoogleTagManager").stream().anyMatch(l -> l.msg.equals("second:v")));

        // Verbose logging is enabled for the runtime's tag so that the error lines below are
        // recorded.
        ShadowLog.setLoggable("GoogleTagManager", Log.VERBOSE);
        reportError(context, "boom");
        reportException("bad", new IllegalStateException("cause"), context);
        // Reports are appended in call order, so the last two entries come from reportError and
        // reportException. The exception's report carries its cause's message.
        assertEquals("boom", CrashReporter.reports.get(CrashReporter.reports.size() - 2).getMessage());
        assertEquals("cause", CrashReporter.reports.get(CrashReporter.reports.size() - 1).getMessage());
        assertTrue(ShadowLog.getLogsForTag("GoogleTagManager").stream().anyMatch(l -> l.type == Log.ERROR && l.msg.equals("boom")));
        // No "Failed to report crash" line means both reports went through without a failure being
        // logged.
        assertFalse(ShadowLog.getLogsForTag("GoogleTagManager").stream().anyMatch(l -> l.msg.equals("Failed to report crash")));
    }

    @Test
    public void booleanWrapper() {
        // Equality compares the wrapped value. Only toString and hasOwnProperty resolve to native
        // methods: hasOwnProperty returns the BooleanTrue singleton and toString returns a
        // ToStringMethod. Any other name throws IllegalStateException, and the message names both
        // the method and the type.
        BooleanWrapper yes = new BooleanWrapper(true);
        assertEquals(Boolean.TRUE, yes.getValue());
        assertEquals("true", yes.toString());
        assertEquals(yes, new BooleanWrapper(Boolean.TRUE));
        assertNotEquals(yes, new BooleanWrapper(false));
        assertTrue(yes.hasNativeMethod("toString"));
        assertFalse(yes.hasNativeMethod("valueOf"));
        assertSame(BooleanTrue.INSTANCE, yes.getNativeMethod("hasOwnProperty"));
        assertTrue(yes.getNativeMethod("toString") instanceof ToStringMethod);
        try {
            yes.getNativeMethod("valueOf");
            fail();
        } catch (IllegalStateException expected) {
            assertEquals("Native Method valueOf is not defined for type BooleanWrapper.", expected.getMessage());
        }
    }
}
