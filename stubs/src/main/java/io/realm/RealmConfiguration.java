// Stand-in replacing Realm for running on a JVM (Robolectric); not Realm itself.
package io.realm;

import java.io.File;
import java.io.IOException;

/**
 * Where the data lives (the directory given to Realm.init) and which schema version it must have.
 */
public class RealmConfiguration {
    static final String DEFAULT_FILE_NAME = "default.realm";

    private final File mFile;
    private final long mSchemaVersion;
    private final RealmMigration mMigration;

    private RealmConfiguration(Builder builder) {
        mFile = builder.mFile;
        mSchemaVersion = builder.mSchemaVersion;
        mMigration = builder.mMigration;
    }

    File getFile() {
        return mFile;
    }

    /** The key of the store: two configurations with the same path share their data. */
    String getPath() {
        return mFile.getAbsolutePath();
    }

    long getSchemaVersion() {
        return mSchemaVersion;
    }

    RealmMigration getMigration() {
        return mMigration;
    }

    public static class Builder {
        private final File mFile;
        private long mSchemaVersion = 0;
        private RealmMigration mMigration;

        /**
         * @throws IllegalStateException when Realm.init(Context) has not been called
         */
        public Builder() {
            File directory = Realm.getInitDirectory();
            if (directory == null) {
                throw new IllegalStateException("Call Realm.init(Context) before creating a RealmConfiguration");
            }
            File file = new File(directory, DEFAULT_FILE_NAME);
            try {
                file = file.getCanonicalFile();
            } catch (IOException e) {
                file = file.getAbsoluteFile();
            }
            mFile = file;
        }

        public Builder schemaVersion(long schemaVersion) {
            if (schemaVersion < 0) {
                throw new IllegalArgumentException("Realm schema version numbers must be 0 (zero) or higher. Yours was: " + schemaVersion);
            }
            mSchemaVersion = schemaVersion;
            return this;
        }

        public Builder migration(RealmMigration migration) {
            if (migration == null) {
                throw new IllegalArgumentException("A non-null migration must be provided");
            }
            mMigration = migration;
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(this);
        }
    }
}
