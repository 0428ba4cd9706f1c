/*
 * Builds the BLE scan filter, the scan settings and the scan period used to find iBeacon
 * advertisements. buildFilters writes the expected manufacturer-data bytes plus a mask of the same
 * length. A mask byte of 0xff means the byte must match, and 0 means any value is accepted. put
 * fills both arrays for one field. getScanInterval reads the SDK configuration after initializing
 * ConfigHolder.
 */
package util;

import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanSettings;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import app.sdkconfig.SdkConfigDao;
import config.ConfigHolder;
import model.LocationInfo;

/**
 * 【概要】 BLEスキャンのフィルタ・設定・周期を作る
 * iBeaconの広告（Appleのメーカー固有データ 0x02 0x15 に続くUUID・major・minor）を対象にする。
 */
public final class BeaconScanFactory {

    public static final Companion companion = new Companion();

    /** Appleのメーカー識別子 */
    public static final int MANUFACTURER_ID_APPLE = 0x004C;

    private BeaconScanFactory() {
    }

    public static final class Companion {

        private Companion() {
        }

        /**
         * 【概要】 スキャンの周期（秒）：スキャンする秒数と止めておく秒数の和（SDK設定）
         * この SDK のスキャンは UUID・端末名によらず同じ周期で動く
         * @param uuid スキャンするビーコンのUUID
         * @param name スキャンするビーコンの端末名
         */
        public long getScanInterval(Context context, String uuid, String name) {
            ConfigHolder.Companion.initialize(context);
            LocationInfo config = SdkConfigDao.Companion.getInstance().getSdkConfig();
            return config.getScanIntervalSec() + config.getScanDurationSec();
        }

        /**
         * 【概要】 スキャンフィルタ
         * 絞り込み無しの場合はすべてのiBeacon、絞り込みありの場合は指定したUUID（major・minor）と端末名のiBeacon
         */
        public List<ScanFilter> buildFilters(boolean filterEnabled, Integer major, Integer minor, String uuid, String name) {
            // There are 23 bytes: the 0x02 0x15 prefix at bytes 0–1, the UUID at bytes 2–17, major
            // at bytes 18–19 and minor at bytes 20–21. Byte 22 is never masked, so any value there
            // matches.
            byte[] data = new byte[23];
            byte[] mask = new byte[23];
            data[0] = 0x02;
            data[1] = 0x15;
            mask[0] = (byte) 0xff;
            mask[1] = (byte) 0xff;
            ScanFilter.Builder builder = new ScanFilter.Builder();
            if (filterEnabled) {
                if (uuid != null && !uuid.isEmpty()) {
                    // A malformed UUID string makes UUID.fromString throw IllegalArgumentException
                    // out of this method.
                    UUID id = UUID.fromString(uuid);
                    put(data, mask, 2, id.getMostSignificantBits(), 8);
                    put(data, mask, 10, id.getLeastSignificantBits(), 8);
                }
                if (major != null) {
                    // Example: major 0x1234 writes 0x12 into byte 18 and 0x34 into byte 19.
                    put(data, mask, 18, major, 2);
                }
                if (minor != null) {
                    put(data, mask, 20, minor, 2);
                }
                if (name != null && !name.isEmpty()) {
                    builder.setDeviceName(name);
                }
            }
            // With filtering off, only the two prefix bytes are masked, so every Apple
            // advertisement starting 02 15 passes.
            builder.setManufacturerData(MANUFACTURER_ID_APPLE, data, mask);
            List<ScanFilter> filters = new ArrayList<>();
            // This is always a single filter holding all constraints, so every given field must
            // match at once.
            filters.add(builder.build());
            return filters;
        }

        /**
         * 【概要】 スキャン設定
         * @param scanMode ScanSettings.SCAN_MODE_*
         */
        public ScanSettings buildSettings(int scanMode) {
            return new ScanSettings.Builder().setScanMode(scanMode).build();
        }

        // value の下位 length バイトを offset からビッグエンディアンで書き、マスクを立てる
        private static void put(byte[] data, byte[] mask, int offset, long value, int length) {
            for (int i = 0; i < length; i++) {
                data[offset + i] = (byte) (value >> (8 * (length - 1 - i)));
                mask[offset + i] = (byte) 0xff;
            }
        }
    }
}
