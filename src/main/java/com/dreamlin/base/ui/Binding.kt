/*
 * Walks up owner's superclasses to the first parameterized one and takes its first type argument
 * as the binding class. It then calls that class's public constructor taking the root View; for
 * FriendsFragment this resolves to FragmentFriendsBinding.
 */
package com.dreamlin.base.ui

import android.view.View
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

@Suppress("UNCHECKED_CAST")
internal fun <B> createBinding(owner: Any, root: View): B {
    var type: Type? = owner.javaClass.genericSuperclass
    while (type !is ParameterizedType) type = (type as Class<*>).genericSuperclass
    val bindingClass = type.actualTypeArguments[0] as Class<*>
    return bindingClass.getConstructor(View::class.java).newInstance(root) as B
}
