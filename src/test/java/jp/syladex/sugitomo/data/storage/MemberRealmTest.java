/*
 * Writes two members to the default Realm with insertOrUpdate, reads the table back through
 * MemberEntityTransfer, then scans the raw files in the application's files directory for the
 * plain values. Because the second write replaces the first even though the member ids differ, the
 * table holds a single member row.
 */
package jp.syladex.sugitomo.data.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Date;

import io.realm.Realm;
import jp.syladex.sugitomo.business.entities.MemberEntity;
import jp.syladex.sugitomo.business.entities.transfer.MemberEntityTransfer;
import jp.syladex.sugitomo.data.storage.Realm.MemberRealm;
import jp.syladex.sugitomo.presenter.MainApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The member record that MainApplication's Realm keeps: one row, with the ids and the token
 * stored encrypted and read back in plain text.
 */
@RunWith(RobolectricTestRunner.class)
public class MemberRealmTest {

    private static MemberEntity member(String memberId, String cardId, String token) {
        MemberEntity entity = new MemberEntity();
        entity.setMemberId(memberId);
        entity.setDigitalMemberCardId(cardId);
        entity.setAccessToken(token);
        entity.setPoint(120);
        entity.setModifiedDate(new Date());
        return entity;
    }

    /**
     * Each write opens its own Realm instance, runs insertOrUpdate inside a transaction and then
     * closes the instance.
     */
    private static void store(MemberEntity entity) {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        realm.insertOrUpdate(new MemberRealm(entity));
        realm.commitTransaction();
        realm.close();
    }

    @Test
    public void memberIsStoredEncryptedAndReadBackAsOneRecord() throws Exception {
        store(member("M0000001", "2900000000017", "token-1"));
        store(member("M0000002", "2900000000024", "token-2"));

        Realm realm = Realm.getDefaultInstance();
        // Two writes with different member ids still leave exactly one row.
        assertEquals(1, realm.where(MemberRealm.class).findAll().size());
        // realmToEntity returns plain values, so the stored fields are decrypted on the way out.
        MemberEntity read = MemberEntityTransfer.realmToEntity(realm.where(MemberRealm.class).findFirst());
        realm.close();
        assertEquals("M0000002", read.getMemberId());
        assertEquals("2900000000024", read.getDigitalMemberCardId());
        assertEquals(Integer.valueOf(120), read.getPoint());
        assertEquals("token-2", read.getAccessToken());

        File dir = MainApplication.getInstance().getFilesDir();
        StringBuilder onDisk = new StringBuilder();
        for (File file : dir.listFiles()) {
            // ISO-8859-1 maps every byte to one char, so any file content can be searched for the
            // ASCII values without decoding errors.
            onDisk.append(new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1));
        }
        // Non-empty content shows the files were actually read, which gives meaning to the absence
        // checks below.
        assertTrue(onDisk.length() > 0);
        assertFalse(onDisk.toString().contains("M0000002"));
        assertFalse(onDisk.toString().contains("2900000000024"));
        assertFalse(onDisk.toString().contains("token-2"));
    }
}
