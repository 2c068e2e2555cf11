package net.neoforged.neoforge.common;

import java.util.List;
import java.util.function.Predicate;

/**
 * Stand-in for NeoForge's config spec: the values a config file holds, with their defaults.
 * Nothing reads a file here: a value gives its default until {@code set} gives another.
 */
public class ModConfigSpec {
    private ModConfigSpec() {
    }

    /** Builds a spec, one value at a time. */
    public static class Builder {
        /** Sets the comment of what is defined next. */
        public Builder comment(String comment) {
            return this;
        }

        /** Opens a section. */
        public Builder push(String section) {
            return this;
        }

        /** Closes the last section. */
        public Builder pop() {
            return this;
        }

        /** Defines a boolean value. */
        public BooleanValue define(String name, boolean defaultValue) {
            return new BooleanValue(defaultValue);
        }

        /** Defines an int value in a range. */
        public IntValue defineInRange(String name, int defaultValue, int min, int max) {
            return new IntValue(defaultValue);
        }

        /** Defines a double value in a range. */
        public DoubleValue defineInRange(String name, double defaultValue, double min, double max) {
            return new DoubleValue(defaultValue);
        }

        /** Defines a list whose elements pass the validator. */
        public <T> ConfigValue<List<? extends T>> defineList(String name, List<? extends T> defaultValue,
                                                           Predicate<Object> elementValidator) {
            return new ConfigValue<>(defaultValue);
        }

        /** Defines an enum value. */
        public <E extends Enum<E>> EnumValue<E> defineEnum(String name, E defaultValue) {
            return new EnumValue<>(defaultValue);
        }

        /** Builds the spec. */
        public ModConfigSpec build() {
            return new ModConfigSpec();
        }
    }

    /** A value of the config. */
    public static class ConfigValue<T> {
        private T value;

        ConfigValue(T defaultValue) {
            this.value = defaultValue;
        }

        /** The value: the default until another is set. */
        public T get() {
            return value;
        }

        /** Sets the value, as NeoForge does once it has read the file. */
        public void set(T value) {
            this.value = value;
        }
    }

    /** A boolean value. */
    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(boolean defaultValue) {
            super(defaultValue);
        }
    }

    /** An int value. */
    public static class IntValue extends ConfigValue<Integer> {
        IntValue(int defaultValue) {
            super(defaultValue);
        }
    }

    /** A double value. */
    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(double defaultValue) {
            super(defaultValue);
        }
    }

    /** An enum value. */
    public static class EnumValue<E extends Enum<E>> extends ConfigValue<E> {
        EnumValue(E defaultValue) {
            super(defaultValue);
        }
    }
}
