// Stand-in for DataFixerUpper's com.mojang.datafixers.kinds.Applicative, reduced to the
// combinators that Products.P1..P3#apply need.
package com.mojang.datafixers.kinds;

import java.util.function.BiFunction;
import java.util.function.Function;

import com.mojang.datafixers.util.Function3;

/**
 * In DataFixerUpper, map comes from Functor, which Applicative extends.
 */
public interface Applicative<F extends K1, Mu extends K1> {
    <A, R> App<F, R> map(Function<? super A, ? extends R> function, App<F, A> a);

    <A, B, R> App<F, R> apply2(BiFunction<A, B, R> function, App<F, A> a, App<F, B> b);

    <A, B, C, R> App<F, R> apply3(Function3<A, B, C, R> function, App<F, A> a, App<F, B> b, App<F, C> c);
}
