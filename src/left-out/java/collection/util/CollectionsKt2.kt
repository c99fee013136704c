/*
 * Merges collections into an insertion-ordered LinkedHashSet and filters scopes into a ScopeList.
 */
package collection.util

import containers.ScopeList
import scopes.Scope

public fun <T> plus(collection1: Collection<T>?, collection: Collection<T>): Collection<T>? {
    if (collection.isEmpty()) return collection1
    if (collection1 == null) return collection
    // An existing LinkedHashSet is extended in place and returned, and any other collection is
    // copied first, so duplicates drop: [a, b] plus [b, c] gives [a, b, c].
    return if (collection1 is LinkedHashSet<T>) {
        collection1.addAll(collection)
        collection1
    } else {
        val result = LinkedHashSet<T>(collection1)
        result.addAll(collection)
        result
    }
}

internal fun filterValidScopes(scopes: Iterable<Scope?>): ScopeList<Scope> {
    val result = ScopeList<Scope>()
    for (scope in scopes) {
        if (scope != null && scope !== Scope.NoScope) {
            result.add(scope)
        }
    }
    return result
}
