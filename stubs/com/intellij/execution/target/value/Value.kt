// Stand-in for the host IDE's deferred target values: known only once the target environment is prepared.
package com.intellij.execution.target.value

import com.intellij.execution.target.HostPort
import com.intellij.execution.target.TargetEnvironment

class TargetValue<T>(private val compute: (TargetEnvironment) -> T) {
  fun resolve(environment: TargetEnvironment): T = compute(environment)
  fun <R> andThen(next: (T) -> R): TargetValue<R> = TargetValue { next(compute(it)) }

  companion object {
    @JvmStatic fun <T> fixed(value: T): TargetValue<T> = TargetValue { value }
  }
}

fun getTargetEnvironmentValue(binding: TargetEnvironment.LocalPortBinding): TargetValue<HostPort> = TargetValue { it.resolve(binding) }
