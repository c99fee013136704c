/*
 * Holds two composable lambdas that are built once when the class loads. Each wraps a singleton
 * header icon lambda, so every caller shares the same instances.
 */
package app.search.compose;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

// Singleton composable lambdas for the search header icons.
public final class SearchHeaderComposables {
    public static final SearchHeaderComposables INSTANCE = new SearchHeaderComposables();
    /**
     * Keys 1357820477 and -232740933 are the same ones each wrapped lambda passes to ComposerKt.S,
     * so a key must be changed in both places together.
     */
    public static final ComposableLambda searchHeaderIcon1 = ComposableLambdaKt.composableLambdaInstance(1357820477, false, SearchHeaderIconLambda1.INSTANCE);
    public static final ComposableLambda searchHeaderIcon2 = ComposableLambdaKt.composableLambdaInstance(-232740933, false, SearchHeaderIconLambda2.INSTANCE);
}
