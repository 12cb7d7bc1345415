package DalneRio;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

final class FunctionRegistry {
	private static final Map<String, SqlFunction> FUNCTIONS = new HashMap<String, SqlFunction>();

	static {
		for (SqlFunction f : new SqlFunction[] { new SinFunction(), new SqrtFunction(), new TangentFunction(), new MonthFunction(),
				new MonthNameFunction(), new WeekFunction(), new ModFunction(), new SplitFunction(), new NcharFunction(),
				new TextEncodeFunction(), new StringCompareFunction(), new JsonAvgFunction(), new RowNumberFunction() }) {
			// Keyed by each function's own name; a later function with the same name replaces an
			// earlier one.
			FUNCTIONS.put(f.getName(), f);
		}
	}

	static SqlFunction lookup(String name) {
		// The name is upper-cased with Locale.ROOT, so only names registered in upper case can
		// match, whatever the default locale.
		return (name == null) ? null : FUNCTIONS.get(name.toUpperCase(Locale.ROOT));
	}

	static Object call(String name, EvaluationContext ctx, Object[] args) throws Exception {
		SqlFunction function = lookup(name);
		if (function == null) {
			throw ErrorFactory.create(ErrorFactory.format("Unknown function: {0}", name).category(ErrorCategory.SQL).build());
		}
		// Arguments are checked before evaluation, so evaluate only runs on arguments that passed.
		function.checkArguments(args);
		return function.evaluate(ctx, args);
	}
}
