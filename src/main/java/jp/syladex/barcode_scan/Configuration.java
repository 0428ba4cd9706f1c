package jp.syladex.barcode_scan;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLite;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.List;

public final class Configuration {

    private Configuration() {
    }

    public static void registerAllExtensions(
            ExtensionRegistryLite registry) {
    }

    /**
     * Protobuf type {@code FlutterConfiguration}
     */
    public  static final class FlutterConfiguration extends
            GeneratedMessageLite<
                    FlutterConfiguration, FlutterConfiguration.Builder> implements
            // @@protoc_insertion_point(message_implements:FlutterConfiguration)
            FlutterConfigurationOrBuilder {
        private FlutterConfiguration() {}
        public static final int RESTRICTFORMAT_FIELD_NUMBER = 1;
        private Internal.IntList restrictFormat_ =
                emptyIntList();
        private int restrictFormatMemoizedSerializedSize;
        private void ensureRestrictFormatIsMutable() {
            if (!restrictFormat_.isModifiable()) {
                restrictFormat_ =
                        GeneratedMessageLite.mutableCopy(restrictFormat_);
            }
        }
        /**
         * <code>repeated .BarcodeFormat restrictFormat = 1;</code>
         * @return A list containing the restrictFormat.
         */
        @Override public java.util.List<BarcodeFormatOuterClass.BarcodeFormat> getRestrictFormatList() {
            return new Internal.ListAdapter<Integer, BarcodeFormatOuterClass.BarcodeFormat>(restrictFormat_, restrictFormat_converter_);
        }
        /**
         * <code>repeated .BarcodeFormat restrictFormat = 1;</code>
         * @return The count of restrictFormat.
         */
        @Override public int getRestrictFormatCount() {
            return restrictFormat_.size();
        }
        /**
         * <code>repeated .BarcodeFormat restrictFormat = 1;</code>
         * @param index The index of the element to return.
         * @return The restrictFormat at the given index.
         */
        @Override public BarcodeFormatOuterClass.BarcodeFormat getRestrictFormat(int index) {
            return restrictFormat_converter_.convert(restrictFormat_.getInt(index));
        }
        /**
         * <code>repeated .BarcodeFormat restrictFormat = 1;</code>
         * @return A list containing the enum numeric values on the wire for restrictFormat.
         */
        @Override
        public java.util.List<Integer>
        getRestrictFormatValueList() {
            return restrictFormat_;
        }
        /**
         * <code>repeated .BarcodeFormat restrictFormat = 1;</code>
         * @param index The index of the value to return.
         * @return The enum numeric value on the wire of restrictFormat at the given index.
         */
        @Override
        public int getRestrictFormatValue(int index) {
            return restrictFormat_.getInt(index);
        }
        /**
         * <code>repeated .BarcodeFormat restrictFormat = 1;</code>
         * @param index The index to set the value at.
         * @param value The restrictFormat to set.
         */
        private void setRestrictFormat(
                int index, BarcodeFormatOuterClass.BarcodeFormat value) {
            value.getClass();
            ensureRestrictFormatIsMutable();
            restrictFormat_.setInt(index, value.getNumber());
        }
        /**
         * <code>repeated .BarcodeFormat restrictFormat = 1;</code>
         * @param value The restrictFormat to add.
         */
        private void addRestrictFormat(BarcodeFormatOuterClass.BarcodeFormat value) {
            value.getClass();
            ensureRestrictFormatIsMutable();
            restrictFormat_.addInt(value.getNumber());
        }
        /**
         * <code>repeated .BarcodeFormat restrictFormat = 1;</code>
         * @param values The restrictFormat to add.
         */
        private void addAllRestrictFormat(
                Iterable<? extends BarcodeFormatOuterClass.BarcodeFormat> values) {
            ensureRestrictFormatIsMutable();
            for (BarcodeFormatOuterClass.BarcodeFormat value : values) {
                restrictFormat_.addInt(value.getNumber());
            }
        }
        /**
         * <code>repeated .BarcodeFormat restrictFormat = 1;</code>
         */
        private void clearRestrictFormat() {
            restrictFormat_ = emptyIntList();
        }
        /**
         * <code>repeated .BarcodeFormat restrictFormat = 1;</code>
         * @param index The index to set the value at.
         * @param value The enum numeric value on the wire for restrictFormat to set.
         */
        private void setRestrictFormatValue(
                int index, int value) {
            ensureRestrictFormatIsMutable();
            restrictFormat_.setInt(index, value);
        }
        /**
         * <code>repeated .BarcodeFormat restrictFormat = 1;</code>
         * @param value The enum numeric value on the wire for restrictFormat to add.
         */
        private void addRestrictFormatValue(int value) {
            ensureRestrictFormatIsMutable();
            restrictFormat_.addInt(value);
        }
        /**
         * <code>repeated .BarcodeFormat restrictFormat = 1;</code>
         * @param values The enum numeric values on the wire for restrictFormat to add.
         */
        private void addAllRestrictFormatValue(
                Iterable<Integer> values) {
            ensureRestrictFormatIsMutable();
            for (int value : values) {
                restrictFormat_.addInt(value);
            }
        }

        public static final int FLASHINIT_FIELD_NUMBER = 2;
        private boolean flashInit_;
        /**
         * <code>bool flashInit = 2;</code>
         * @return The flashInit.
         */
        @Override
        public boolean getFlashInit() {
            return flashInit_;
        }
        /**
         * <code>bool flashInit = 2;</code>
         * @param value The flashInit to set.
         */
        private void setFlashInit(boolean value) {

            flashInit_ = value;
        }
        /**
         * <code>bool flashInit = 2;</code>
         */
        private void clearFlashInit() {

            flashInit_ = false;
        }

        public static FlutterConfiguration parseFrom(
                ByteBuffer data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }
        public static FlutterConfiguration parseFrom(
                ByteBuffer data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }
        public static FlutterConfiguration parseFrom(
                ByteString data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }
        public static FlutterConfiguration parseFrom(
                ByteString data,
                ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }
        public static FlutterConfiguration parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }
        public static FlutterConfiguration parseFrom(
                byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }
        public static FlutterConfiguration parseFrom(InputStream input)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input);
        }
        public static FlutterConfiguration parseFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }
        public static FlutterConfiguration parseDelimitedFrom(InputStream input)
                throws InvalidProtocolBufferException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }
        public static FlutterConfiguration parseDelimitedFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return parseDelimitedFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }
        public static FlutterConfiguration parseFrom(
                CodedInputStream input)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input);
        }
        public static FlutterConfiguration parseFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.createBuilder();
        }
        public static Builder newBuilder(FlutterConfiguration prototype) {
            return DEFAULT_INSTANCE.createBuilder(prototype);
        }

        @Override
        protected final Object dynamicMethod(
                GeneratedMessageLite.MethodToInvoke method,
                Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new FlutterConfiguration();
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                case BUILD_MESSAGE_INFO: {
                    Object[] objects = new Object[] {
                            "restrictFormat_",
                            "flashInit_",
                    };
                    String info =
                            "\u0000\u0002\u0000\u0000\u0001\u0002\u0002\u0000\u0001\u0000\u0001,\u0002\u0007";
                    return newMessageInfo(DEFAULT_INSTANCE, info, objects);
                }
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    Parser<FlutterConfiguration> parser = PARSER;
                    if (parser == null) {
                        synchronized (FlutterConfiguration.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser =
                                        new DefaultInstanceBasedParser<FlutterConfiguration>(
                                                DEFAULT_INSTANCE);
                                PARSER = parser;
                            }
                        }
                    }
                    return parser;
                }
                case GET_MEMOIZED_IS_INITIALIZED: {
                    return (byte) 1;
                }
                case SET_MEMOIZED_IS_INITIALIZED: {
                    return null;
                }
            }
            throw new UnsupportedOperationException();
        }
        // @@protoc_insertion_point(class_scope:FlutterConfiguration)
        private static final FlutterConfiguration DEFAULT_INSTANCE;
        static {
            DEFAULT_INSTANCE = new FlutterConfiguration();
            GeneratedMessageLite.registerDefaultInstance(
                    FlutterConfiguration.class, DEFAULT_INSTANCE);
        }

        public static FlutterConfiguration getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<FlutterConfiguration> PARSER;

        public static Parser<FlutterConfiguration> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }

        /**
         * Protobuf type {@code FlutterConfiguration}
         */
        public static final class Builder extends
                GeneratedMessageLite.Builder<
                        FlutterConfiguration, Builder>
                implements
                // @@protoc_insertion_point(builder_implements:FlutterConfiguration)
                FlutterConfigurationOrBuilder {
            // Construct using FlutterConfiguration.newBuilder()
            private Builder() {
                super(DEFAULT_INSTANCE);
            }


            /**
             * <code>repeated .BarcodeFormat restrictFormat = 1;</code>
             * @return A list containing the restrictFormat.
             */
            @Override
            public java.util.List<BarcodeFormatOuterClass.BarcodeFormat> getRestrictFormatList() {
                return instance.getRestrictFormatList();
            }
            /**
             * <code>repeated .BarcodeFormat restrictFormat = 1;</code>
             * @return The count of restrictFormat.
             */
            @Override
            public int getRestrictFormatCount() {
                return instance.getRestrictFormatCount();
            }
            /**
             * <code>repeated .BarcodeFormat restrictFormat = 1;</code>
             * @param index The index of the element to return.
             * @return The restrictFormat at the given index.
             */
            @Override
            public BarcodeFormatOuterClass.BarcodeFormat getRestrictFormat(int index) {
                return instance.getRestrictFormat(index);
            }
            /**
             * <code>repeated .BarcodeFormat restrictFormat = 1;</code>
             * @param index The index to set the value at.
             * @param value The restrictFormat to set.
             * @return This builder for chaining.
             */
            public Builder setRestrictFormat(
                    int index, BarcodeFormatOuterClass.BarcodeFormat value) {
                copyOnWrite();
                instance.setRestrictFormat(index, value);
                return this;
            }
            /**
             * <code>repeated .BarcodeFormat restrictFormat = 1;</code>
             * @param value The restrictFormat to add.
             * @return This builder for chaining.
             */
            public Builder addRestrictFormat(BarcodeFormatOuterClass.BarcodeFormat value) {
                copyOnWrite();
                instance.addRestrictFormat(value);
                return this;
            }
            /**
             * <code>repeated .BarcodeFormat restrictFormat = 1;</code>
             * @param values The restrictFormat to add.
             * @return This builder for chaining.
             */
            public Builder addAllRestrictFormat(
                    Iterable<? extends BarcodeFormatOuterClass.BarcodeFormat> values) {
                copyOnWrite();
                instance.addAllRestrictFormat(values);
                return this;
            }
            /**
             * <code>repeated .BarcodeFormat restrictFormat = 1;</code>
             * @return This builder for chaining.
             */
            public Builder clearRestrictFormat() {
                copyOnWrite();
                instance.clearRestrictFormat();
                return this;
            }

            /**
             * <code>repeated .BarcodeFormat restrictFormat = 1;</code>
             * @return A list containing the restrictFormat as ints for compatibility
             */
            @Override
            public java.util.List<Integer>
            getRestrictFormatValueList() {
                return Collections.unmodifiableList(
                        instance.getRestrictFormatValueList());
            }
            /**
             * <code>repeated .BarcodeFormat restrictFormat = 1;</code>
             * @param index The index of the element to return.
             * @return The restrictFormat at the given index as an int for compatibility.
             */
            @Override
            public int getRestrictFormatValue(int index) {
                return instance.getRestrictFormatValue(index);
            }
            /**
             * <code>repeated .BarcodeFormat restrictFormat = 1;</code>
             * @param index The index of the value to set.
             * @param value The restrictFormat at the given index as an int for compatibility.
             * @return This builder for chaining.
             */
            public Builder setRestrictFormatValue(
                    int index, int value) {
                copyOnWrite();
                instance.setRestrictFormatValue(index, value);
                return this;
            }
            /**
             * <code>repeated .BarcodeFormat restrictFormat = 1;</code>
             * @param value The restrictFormat to add.
             * @return This builder for chaining.
             */
            public Builder addRestrictFormatValue(int value) {
                copyOnWrite();
                instance.addRestrictFormatValue(value);
                return this;
            }
            /**
             * <code>repeated .BarcodeFormat restrictFormat = 1;</code>
             * @param values The enum numeric values on the wire for restrictFormat to add.
             * @return This builder for chaining.
             */
            public Builder addAllRestrictFormatValue(
                    Iterable<Integer> values) {
                copyOnWrite();
                instance.addAllRestrictFormatValue(values);
                return this;
            }


            /**
             * <code>bool flashInit = 2;</code>
             * @return The flashInit.
             */
            @Override
            public boolean getFlashInit() {
                return instance.getFlashInit();
            }
            /**
             * <code>bool flashInit = 2;</code>
             * @param value The flashInit to set.
             * @return This builder for chaining.
             */
            public Builder setFlashInit(boolean value) {
                copyOnWrite();
                instance.setFlashInit(value);
                return this;
            }
            /**
             * <code>bool flashInit = 2;</code>
             * @return This builder for chaining.
             */
            public Builder clearFlashInit() {
                copyOnWrite();
                instance.clearFlashInit();
                return this;
            }

            // @@protoc_insertion_point(builder_scope:FlutterConfiguration)
        }

        private static final Internal.ListAdapter.Converter<
                Integer, BarcodeFormatOuterClass.BarcodeFormat> restrictFormat_converter_ =
                new Internal.ListAdapter.Converter<
                        Integer, BarcodeFormatOuterClass.BarcodeFormat>() {
                    @Override
                    public BarcodeFormatOuterClass.BarcodeFormat convert(Integer from) {
                        BarcodeFormatOuterClass.BarcodeFormat result = BarcodeFormatOuterClass.BarcodeFormat.forNumber(from);
                        return result == null ? BarcodeFormatOuterClass.BarcodeFormat.UNRECOGNIZED : result;
                    }
                };

    }

    public interface FlutterConfigurationOrBuilder extends
            // @@protoc_insertion_point(interface_extends:FlutterConfiguration)
            MessageLiteOrBuilder {

        @Override
        MessageLite getDefaultInstanceForType();

        List<BarcodeFormatOuterClass.BarcodeFormat> getRestrictFormatList();
        int getRestrictFormatCount();
        BarcodeFormatOuterClass.BarcodeFormat getRestrictFormat(int index);
        List<Integer> getRestrictFormatValueList();
        int getRestrictFormatValue(int index);

        boolean getFlashInit();

        @Override
        boolean isInitialized();
    }
}
