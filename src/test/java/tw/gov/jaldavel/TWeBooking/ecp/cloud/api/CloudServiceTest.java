package tw.gov.jaldavel.TWeBooking.ecp.cloud.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.StubServerRule;
import tw.gov.jaldavel.TWeBooking.ecp.api.ChannelService;
import tw.gov.jaldavel.TWeBooking.ecp.cloud.data.CloudFileData;
import tw.gov.jaldavel.TWeBooking.ecp.igs.api.ECPInteractiveGroupService;
import tw.gov.jaldavel.TWeBooking.ecp.util.ACUtility;
import tw.gov.jaldavel.TWeBooking.train.data.SecurityData;

/** A file uploaded in chunks, listed in the personal cloud folder and downloaded, against the server stand-in (stubs/server). */
@RunWith(RobolectricTestRunner.class)
public class CloudServiceTest {
    @Rule
    public StubServerRule stub = new StubServerRule();

    @Before
    public void setUp() throws Exception {
        stub.logIn("mei.lin@example.com");
    }

    @Test
    public void uploadedFileIsListedInThePersonalFolderAndDownloads() throws Exception {
        // More than two upload chunks (ACUtility.UPLOAD_SPLITE_SIZE bytes each).
        byte[] photo = new byte[ACUtility.UPLOAD_SPLITE_SIZE * 2 + 100];
        for (int i = 0; i < photo.length; i++) {
            photo[i] = (byte) i;
        }
        Files.write(new File(ACUtility.getImagesPath(), "platform.jpg").toPath(), photo);
        SecurityData data = ACUtility.getSecurityCode();

        assertTrue(ChannelService.uploadImageFile("platform.jpg", data.getAC(), data.getVC(), data.getKY()));

        ArrayList<CloudFileData> files = CloudFileData.parseDataFromJsonArrayNodes(CloudService.getFileFolder("", 0).get("FileDataList"));
        assertEquals(1, files.size());
        assertEquals("platform.jpg", files.get(0).getRealName());
        try (InputStream in = new URL(ECPInteractiveGroupService.getInterActiveGroupFileDownloadUrl("platform.jpg")).openStream()) {
            assertArrayEquals(photo, in.readAllBytes());
        }
    }
}
