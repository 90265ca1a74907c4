package br.com.peldador.car.data

import android.content.Context
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Modifier

/**
 * Reads the car's SDK by reflection, one ReadStage per step. Every failure is thrown as a
 * ReadFailure whose cause is the API's own exception.
 */
class SdkGateway(private val readContext: Context) : ReadGateway {
    override fun read(target: ReadTarget): Number {
        val type = stage(ReadStage.CLASS) { Class.forName(target.className) }
        val (factory, getter) = stage(ReadStage.METHOD) {
            val factory = type.getMethod("getInstance", Context::class.java)
            val getter = if (target.area != null) type.getMethod(target.getter, Int::class.javaPrimitiveType) else type.getMethod(target.getter)
            // The getter's return type must box to a Number, so int and double pass but boolean does not.
            if (!Modifier.isStatic(factory.modifiers) || !Number::class.java.isAssignableFrom(getter.returnType.kotlin.javaObjectType)) throw WrongSignature()
            factory to getter
        }
        val device = stage(ReadStage.FACTORY) { factory.invoke(null, readContext) ?: throw MissingDevice() }
        return stage(ReadStage.GETTER) {
            (if (target.area != null) getter.invoke(device, target.area) else getter.invoke(device)) as? Number ?: throw UnknownValue()
        }
    }

    private inline fun <T> stage(stage: ReadStage, step: () -> T): T = try {
        step()
    } catch (e: InvocationTargetException) {
        throw ReadFailure(stage, e.targetException)
    } catch (e: Exception) {
        throw ReadFailure(stage, e)
    } catch (e: LinkageError) {
        throw ReadFailure(stage, e)
    }
}
