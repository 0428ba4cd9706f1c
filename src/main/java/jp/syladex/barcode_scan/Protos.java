package jp.syladex.barcode_scan;

import com.google.protobuf.MessageLite;
import com.google.protobuf.GeneratedMessageLite;

public final class Protos {
  private Protos() {
  }

  public static void registerAllExtensions(
      com.google.protobuf.ExtensionRegistryLite registry) {
  }
  public interface ScanResultOrBuilder extends
      com.google.protobuf.MessageLiteOrBuilder {

    @java.lang.Override
    MessageLite getDefaultInstanceForType();

    ResultType getType();
    int getTypeValue();

    
    java.lang.String getRawContent();
    com.google.protobuf.ByteString
        getRawContentBytes();

    
    BarcodeFormat getFormat();
    int getFormatValue();

    
    java.lang.String getFormatNote();
    com.google.protobuf.ByteString
        getFormatNoteBytes();

    @java.lang.Override
    boolean isInitialized();
  }
  
  public static final class ScanResult extends
      com.google.protobuf.GeneratedMessageLite<
          ScanResult, ScanResult.Builder> implements
      ScanResultOrBuilder {
    private ScanResult() {
      rawContent_ = "";
      formatNote_ = "";
    }
    public static final int TYPE_FIELD_NUMBER = 1;
    private int type_;
    
    public ResultType getType() {
      ResultType result = ResultType.forNumber(type_);
      return result == null ? ResultType.UNRECOGNIZED : result;
    }
    
    public int getTypeValue() {
      return type_;
    }
    private void setType(ResultType value) {
      type_ = value.getNumber();
      
    }
    private void setTypeValue(int value) {
        type_ = value;
    }
    private void clearType() {
      
      type_ = 0;
    }

    public static final int RAWCONTENT_FIELD_NUMBER = 2;
    private java.lang.String rawContent_;
    
    public java.lang.String getRawContent() {
      return rawContent_;
    }
    
    public com.google.protobuf.ByteString
        getRawContentBytes() {
      return com.google.protobuf.ByteString.copyFromUtf8(rawContent_);
    }
    private void setRawContent(
        java.lang.String value) {
      value.getClass();
  
      rawContent_ = value;
    }
    private void clearRawContent() {
      
      rawContent_ = getDefaultInstance().getRawContent();
    }
    private void setRawContentBytes(
        com.google.protobuf.ByteString value) {
      com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
      rawContent_ = value.toStringUtf8();
    }

    public static final int FORMAT_FIELD_NUMBER = 3;
    private int format_;
    
    public BarcodeFormat getFormat() {
      BarcodeFormat result = BarcodeFormat.forNumber(format_);
      return result == null ? BarcodeFormat.UNRECOGNIZED : result;
    }
    
    public int getFormatValue() {
      return format_;
    }
    private void setFormat(BarcodeFormat value) {
      format_ = value.getNumber();
      
    }
    private void setFormatValue(int value) {
        format_ = value;
    }
    private void clearFormat() {
      
      format_ = 0;
    }

    public static final int FORMATNOTE_FIELD_NUMBER = 4;
    private java.lang.String formatNote_;
    
    public java.lang.String getFormatNote() {
      return formatNote_;
    }
    
    public com.google.protobuf.ByteString
        getFormatNoteBytes() {
      return com.google.protobuf.ByteString.copyFromUtf8(formatNote_);
    }
    private void setFormatNote(
        java.lang.String value) {
      value.getClass();
  
      formatNote_ = value;
    }
    private void clearFormatNote() {
      
      formatNote_ = getDefaultInstance().getFormatNote();
    }
    private void setFormatNoteBytes(
        com.google.protobuf.ByteString value) {
      com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
      formatNote_ = value.toStringUtf8();
    }

    public static ScanResult parseFrom(
        java.nio.ByteBuffer data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }
    public static ScanResult parseFrom(
        java.nio.ByteBuffer data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static ScanResult parseFrom(
        com.google.protobuf.ByteString data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }
    public static ScanResult parseFrom(
        com.google.protobuf.ByteString data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static ScanResult parseFrom(byte[] data) throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }
    public static ScanResult parseFrom(
        byte[] data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry) throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static ScanResult parseFrom(java.io.InputStream input)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }
    public static ScanResult parseFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static ScanResult parseDelimitedFrom(java.io.InputStream input) throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static ScanResult parseDelimitedFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry) throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static ScanResult parseFrom(
        com.google.protobuf.CodedInputStream input)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }
    public static ScanResult parseFrom(
        com.google.protobuf.CodedInputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
      return (Builder) DEFAULT_INSTANCE.createBuilder();
    }
    public static Builder newBuilder(ScanResult prototype) {
      return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    
    public static final class Builder extends
        com.google.protobuf.GeneratedMessageLite.Builder<
          ScanResult, Builder> implements
        ScanResultOrBuilder {
      
      private Builder() {
        super(DEFAULT_INSTANCE);
      }

      
      public ResultType getType() {
        return instance.getType();
      }
      
      public int getTypeValue() {
        return instance.getTypeValue();
      }
      
      public Builder setType(ResultType value) {
        copyOnWrite();
        instance.setType(value);
        return this;
      }
      
      public Builder setTypeValue(int value) {
        copyOnWrite();
        instance.setTypeValue(value);
        return this;
      }
      
      public Builder clearType() {
        copyOnWrite();
        instance.clearType();
        return this;
      }

      
      public java.lang.String getRawContent() {
        return instance.getRawContent();
      }
      
      public com.google.protobuf.ByteString
          getRawContentBytes() {
        return instance.getRawContentBytes();
      }
      
      public Builder setRawContent(
          java.lang.String value) {
        copyOnWrite();
        instance.setRawContent(value);
        return this;
      }
      
      public Builder clearRawContent() {
        copyOnWrite();
        instance.clearRawContent();
        return this;
      }
      
      public Builder setRawContentBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setRawContentBytes(value);
        return this;
      }

      
      public BarcodeFormat getFormat() {
        return instance.getFormat();
      }
      
      public int getFormatValue() {
        return instance.getFormatValue();
      }
      
      public Builder setFormat(BarcodeFormat value) {
        copyOnWrite();
        instance.setFormat(value);
        return this;
      }
      
      public Builder setFormatValue(int value) {
        copyOnWrite();
        instance.setFormatValue(value);
        return this;
      }
      
      public Builder clearFormat() {
        copyOnWrite();
        instance.clearFormat();
        return this;
      }

      
      public java.lang.String getFormatNote() {
        return instance.getFormatNote();
      }
      
      public com.google.protobuf.ByteString
          getFormatNoteBytes() {
        return instance.getFormatNoteBytes();
      }
      
      public Builder setFormatNote(
          java.lang.String value) {
        copyOnWrite();
        instance.setFormatNote(value);
        return this;
      }
      
      public Builder clearFormatNote() {
        copyOnWrite();
        instance.clearFormatNote();
        return this;
      }
      
      public Builder setFormatNoteBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setFormatNoteBytes(value);
        return this;
      }
    }

    @java.lang.Override
    protected final Object dynamicMethod(com.google.protobuf.GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE: {
          return new ScanResult();
        }
        case NEW_BUILDER: {
          return new Builder();
        }
        case BUILD_MESSAGE_INFO: {
            Object[] objects = new Object[] {
                "type_",
                "rawContent_",
                "format_",
                "formatNote_",
            };
            String info =
                "\u0000\u0004\u0000\u0000\u0001\u0004\u0004\u0000\u0000\u0000\u0001\f\u0002\u0208"
                + "\u0003\f\u0004\u0208";
            return newMessageInfo(DEFAULT_INSTANCE, info, objects);
        }
        
        case GET_DEFAULT_INSTANCE: {
          return DEFAULT_INSTANCE;
        }
        
        case GET_PARSER: {
          com.google.protobuf.Parser<ScanResult> parser = PARSER;
          if (parser == null) {
            synchronized (ScanResult.class) {
              parser = PARSER;
              if (parser == null) {
                parser =
                    new com.google.protobuf.GeneratedMessageLite.DefaultInstanceBasedParser<ScanResult>(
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

    
    private static final ScanResult DEFAULT_INSTANCE;
    static {
      ScanResult defaultInstance = new ScanResult();
      DEFAULT_INSTANCE = defaultInstance;
      GeneratedMessageLite.registerDefaultInstance(
        ScanResult.class, defaultInstance);
    }

    public static ScanResult getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    private static volatile com.google.protobuf.Parser<ScanResult> PARSER;

    public static com.google.protobuf.Parser<ScanResult> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }
  }

  public interface FlutterConfigurationOrBuilder extends
      com.google.protobuf.MessageLiteOrBuilder {

    @java.lang.Override
    MessageLite getDefaultInstanceForType();

    java.util.List<BarcodeFormat> getRestrictFormatList();
    
    int getRestrictFormatCount();
    
    BarcodeFormat getRestrictFormat(int index);

    
    java.util.List<java.lang.Integer>
    getRestrictFormatValueList();
    
    int getRestrictFormatValue(int index);

    
    boolean getFlashInit();

    @java.lang.Override
    boolean isInitialized();
  }
  
  public static final class FlutterConfiguration extends
      com.google.protobuf.GeneratedMessageLite<
          FlutterConfiguration, FlutterConfiguration.Builder> implements
      FlutterConfigurationOrBuilder {
    private FlutterConfiguration() {
      restrictFormat_ = emptyIntList();
    }
    public static final int RESTRICTFORMAT_FIELD_NUMBER = 1;
    private com.google.protobuf.Internal.IntList restrictFormat_;
    private int restrictFormatMemoizedSerializedSize;
    private static final com.google.protobuf.Internal.ListAdapter.Converter<
        java.lang.Integer, BarcodeFormat> restrictFormat_converter_ =
            new com.google.protobuf.Internal.ListAdapter.Converter<
                java.lang.Integer, BarcodeFormat>() {
              public BarcodeFormat convert(java.lang.Integer from) {
                BarcodeFormat result = BarcodeFormat.forNumber(from);
                return result == null ? BarcodeFormat.UNRECOGNIZED : result;
              }
            };
            
    
    public java.util.List<BarcodeFormat> getRestrictFormatList() {
      return new com.google.protobuf.Internal.ListAdapter<java.lang.Integer, BarcodeFormat>(restrictFormat_, restrictFormat_converter_);
    }
    
    public int getRestrictFormatCount() {
      return restrictFormat_.size();
    }
    
    public BarcodeFormat getRestrictFormat(int index) {
      return restrictFormat_converter_.convert(restrictFormat_.getInt(index));
    }
    
    public java.util.List<java.lang.Integer> getRestrictFormatValueList() {
      return restrictFormat_;
    }
    
    public int getRestrictFormatValue(int index) {
      return restrictFormat_.getInt(index);
    }
    private void ensureRestrictFormatIsMutable() {
      if (!restrictFormat_.isModifiable()) {
        restrictFormat_ = GeneratedMessageLite.mutableCopy(restrictFormat_);
       }
    }

    private void setRestrictFormat(
        int index, BarcodeFormat value) {
      value.getClass();
  ensureRestrictFormatIsMutable();
      restrictFormat_.setInt(index, value.getNumber());
    }
    private void setRestrictFormatValue(
        int index, int value) {
      ensureRestrictFormatIsMutable();
      restrictFormat_.setInt(index, value);
    }
    private void addRestrictFormat(BarcodeFormat value) {
      value.getClass();
  ensureRestrictFormatIsMutable();
      restrictFormat_.addInt(value.getNumber());
    }
    private void addRestrictFormatValue(int value) {
      ensureRestrictFormatIsMutable();
      restrictFormat_.addInt(value);
    }
    private void addAllRestrictFormat(
        Iterable<? extends BarcodeFormat> values) {
      ensureRestrictFormatIsMutable();
      for (BarcodeFormat value : values) {
        restrictFormat_.addInt(value.getNumber());
      }
    }

    private void addAllRestrictFormatValue(
        Iterable<java.lang.Integer> values) {
      ensureRestrictFormatIsMutable();
      for (int value : values) {
        restrictFormat_.addInt(value);
      }
    }
    private void clearRestrictFormat() {
      restrictFormat_ = emptyIntList();
    }

    public static final int FLASHINIT_FIELD_NUMBER = 2;
    private boolean flashInit_;
    
    public boolean getFlashInit() {
      return flashInit_;
    }
    private void setFlashInit(boolean value) {
      
      flashInit_ = value;
    }
    private void clearFlashInit() {
      
      flashInit_ = false;
    }

    public static FlutterConfiguration parseFrom(
        java.nio.ByteBuffer data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }
    public static FlutterConfiguration parseFrom(
        java.nio.ByteBuffer data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static FlutterConfiguration parseFrom(
        com.google.protobuf.ByteString data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }
    public static FlutterConfiguration parseFrom(
        com.google.protobuf.ByteString data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static FlutterConfiguration parseFrom(byte[] data) throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }
    public static FlutterConfiguration parseFrom(
        byte[] data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry) throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static FlutterConfiguration parseFrom(java.io.InputStream input)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }
    public static FlutterConfiguration parseFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static FlutterConfiguration parseDelimitedFrom(java.io.InputStream input) throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static FlutterConfiguration parseDelimitedFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry) throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static FlutterConfiguration parseFrom(
        com.google.protobuf.CodedInputStream input)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }
    public static FlutterConfiguration parseFrom(
        com.google.protobuf.CodedInputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
      return (Builder) DEFAULT_INSTANCE.createBuilder();
    }
    public static Builder newBuilder(FlutterConfiguration prototype) {
      return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    
    public static final class Builder extends
        com.google.protobuf.GeneratedMessageLite.Builder<
          FlutterConfiguration, Builder> implements
        FlutterConfigurationOrBuilder {
      
      private Builder() {
        super(DEFAULT_INSTANCE);
      }

      
      public java.util.List<BarcodeFormat> getRestrictFormatList() {
        return instance.getRestrictFormatList();
      }
      
      public int getRestrictFormatCount() {
        return instance.getRestrictFormatCount();
      }
      
      public BarcodeFormat getRestrictFormat(int index) {
        return instance.getRestrictFormat(index);
      }
      
      public Builder setRestrictFormat(
          int index, BarcodeFormat value) {
        copyOnWrite();
        instance.setRestrictFormat(index, value);
        return this;
      }
      
      public java.util.List<java.lang.Integer>
          getRestrictFormatValueList() {
        return java.util.Collections.unmodifiableList(
            instance.getRestrictFormatValueList());
      }
      
      public int getRestrictFormatValue(int index) {
        return instance.getRestrictFormatValue(index);
      }
      
      public Builder setRestrictFormatValue(
          int index, int value) {
        copyOnWrite();
        instance.setRestrictFormatValue(index, value);
        return this;
      }
      
      public Builder addRestrictFormat(BarcodeFormat value) {
        copyOnWrite();
        instance.addRestrictFormat(value);
        return this;
      }
      
      public Builder addRestrictFormatValue(int value) {
        copyOnWrite();
        instance.addRestrictFormatValue(value);
        return this;
      }
      
      public Builder addAllRestrictFormat(
          Iterable<? extends BarcodeFormat> values) {
        copyOnWrite();
        instance.addAllRestrictFormat(values);
        return this;
      }

      
      public Builder addAllRestrictFormatValue(
          Iterable<java.lang.Integer> values) {
        copyOnWrite();
        instance.addAllRestrictFormatValue(values);
        return this;
      }
      
      public Builder clearRestrictFormat() {
        copyOnWrite();
        instance.clearRestrictFormat();
        return this;
      }

      
      public boolean getFlashInit() {
        return instance.getFlashInit();
      }
      
      public Builder setFlashInit(boolean value) {
        copyOnWrite();
        instance.setFlashInit(value);
        return this;
      }
      
      public Builder clearFlashInit() {
        copyOnWrite();
        instance.clearFlashInit();
        return this;
      }
    }

    @java.lang.Override
    protected final Object dynamicMethod(com.google.protobuf.GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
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
          com.google.protobuf.Parser<FlutterConfiguration> parser = PARSER;
          if (parser == null) {
            synchronized (FlutterConfiguration.class) {
              parser = PARSER;
              if (parser == null) {
                parser =
                    new com.google.protobuf.GeneratedMessageLite.DefaultInstanceBasedParser<FlutterConfiguration>(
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

    
    private static final FlutterConfiguration DEFAULT_INSTANCE;
    static {
      FlutterConfiguration defaultInstance = new FlutterConfiguration();
      DEFAULT_INSTANCE = defaultInstance;
      GeneratedMessageLite.registerDefaultInstance(
        FlutterConfiguration.class, defaultInstance);
    }

    public static FlutterConfiguration getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    private static volatile com.google.protobuf.Parser<FlutterConfiguration> PARSER;

    public static com.google.protobuf.Parser<FlutterConfiguration> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }
  }


  
  public enum BarcodeFormat
      implements com.google.protobuf.Internal.EnumLite {
    
    unknown(0),
    
    aztec(1),
    
    code39(2),
    
    code93(3),
    
    ean8(4),
    
    ean13(5),
    
    code128(6),
    
    dataMatrix(7),
    
    qr(8),
    
    interleaved2of5(9),
    
    upce(10),
    
    pdf417(11),
    
    all(12),
    UNRECOGNIZED(-1),
    
    ;

    
    public static final int unknown_VALUE = 0;
    
    public static final int aztec_VALUE = 1;
    
    public static final int code39_VALUE = 2;
    
    public static final int code93_VALUE = 3;
    
    public static final int ean8_VALUE = 4;
    
    public static final int ean13_VALUE = 5;
    
    public static final int code128_VALUE = 6;
    
    public static final int dataMatrix_VALUE = 7;
    
    public static final int qr_VALUE = 8;
    
    public static final int interleaved2of5_VALUE = 9;
    
    public static final int upce_VALUE = 10;
    
    public static final int pdf417_VALUE = 11;
    
    public static final int all_VALUE = 12;

    @java.lang.Override
    public final int getNumber() {
      if (this == UNRECOGNIZED) {
        throw new java.lang.IllegalArgumentException(
            "Can't get the number of an unknown enum value.");
      }
      return value;
    }

    
    @java.lang.Deprecated
    public static BarcodeFormat valueOf(int value) {
      return forNumber(value);
    }

    public static BarcodeFormat forNumber(int value) {
      switch (value) {
        case 0: return unknown;
        case 1: return aztec;
        case 2: return code39;
        case 3: return code93;
        case 4: return ean8;
        case 5: return ean13;
        case 6: return code128;
        case 7: return dataMatrix;
        case 8: return qr;
        case 9: return interleaved2of5;
        case 10: return upce;
        case 11: return pdf417;
        case 12: return all;
        default: return null;
      }
    }

    public static com.google.protobuf.Internal.EnumLiteMap<BarcodeFormat>
        internalGetValueMap() {
      return internalValueMap;
    }
    private static final com.google.protobuf.Internal.EnumLiteMap<
        BarcodeFormat> internalValueMap =
            new com.google.protobuf.Internal.EnumLiteMap<
                BarcodeFormat>() {
              public BarcodeFormat findValueByNumber(int number) {
                return BarcodeFormat.forNumber(number);
              }
            };

    public static com.google.protobuf.Internal.EnumVerifier
        internalGetVerifier() {
      return BarcodeFormatVerifier.INSTANCE;
    }

    private static final class BarcodeFormatVerifier implements 
         com.google.protobuf.Internal.EnumVerifier {
            static final com.google.protobuf.Internal.EnumVerifier
                INSTANCE = new BarcodeFormatVerifier();
            public boolean isInRange(int number) {
              return BarcodeFormat.forNumber(number) != null;
            }
          };

    private final int value;

    private BarcodeFormat(int value) {
      this.value = value;
    }

    
  }

  
  public enum ResultType
      implements com.google.protobuf.Internal.EnumLite {
    
    Barcode(0),
    
    Cancelled(1),
    
    Error(2),
    UNRECOGNIZED(-1),
    
    ;

    
    public static final int Barcode_VALUE = 0;
    
    public static final int Cancelled_VALUE = 1;
    
    public static final int Error_VALUE = 2;

    @java.lang.Override
    public final int getNumber() {
      if (this == UNRECOGNIZED) {
        throw new java.lang.IllegalArgumentException(
            "Can't get the number of an unknown enum value.");
      }
      return value;
    }

    
    @java.lang.Deprecated
    public static ResultType valueOf(int value) {
      return forNumber(value);
    }

    public static ResultType forNumber(int value) {
      switch (value) {
        case 0: return Barcode;
        case 1: return Cancelled;
        case 2: return Error;
        default: return null;
      }
    }

    public static com.google.protobuf.Internal.EnumLiteMap<ResultType>
        internalGetValueMap() {
      return internalValueMap;
    }
    private static final com.google.protobuf.Internal.EnumLiteMap<
        ResultType> internalValueMap =
            new com.google.protobuf.Internal.EnumLiteMap<
                ResultType>() {
              public ResultType findValueByNumber(int number) {
                return ResultType.forNumber(number);
              }
            };

    public static com.google.protobuf.Internal.EnumVerifier
        internalGetVerifier() {
      return ResultTypeVerifier.INSTANCE;
    }

    private static final class ResultTypeVerifier implements 
         com.google.protobuf.Internal.EnumVerifier {
            static final com.google.protobuf.Internal.EnumVerifier
                INSTANCE = new ResultTypeVerifier();
            public boolean isInRange(int number) {
              return ResultType.forNumber(number) != null;
            }
          };

    private final int value;

    private ResultType(int value) {
      this.value = value;
    }

    
  }
}
