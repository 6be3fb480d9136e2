/*
 * Top-level helpers over StartStopTokens that key tokens by a WorkSpec's generationalId. a removes
 * the token and b calls tokenFor; c and d call StartStopTokens.create, d passing a flag.
 */
@file:JvmName("c_2")

package androidx.work.impl

import androidx.work.impl.model.WorkSpec
import androidx.work.impl.model.generationalId

fun a(tokens: StartStopTokens, spec: WorkSpec): StartStopToken? =
    tokens.remove(spec.generationalId())

fun b(tokens: StartStopTokens, spec: WorkSpec): StartStopToken =
    tokens.tokenFor(spec.generationalId())

fun c(): StartStopTokens =
    StartStopTokens.create()

fun d(flag: Boolean): StartStopTokens =
    StartStopTokens.create(flag)
