/*
 * Tests MSDKManager's profile queries and sharing against the calls logged under the WGPlatform
 * tag. Own and friend info reach the game as a JSON array inside setTencentUserInfo. Shares go to
 * the QQ or WeChat send call of the signed-in platform, with gamedata added to a link. Raw pixel
 * data becomes a PNG file path for QQ or bytes for WeChat once storage permission is granted, and
 * each share's result reaches the game as setTencentShareResult.
 */
package com.sellerex.titan.tencent;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

public class MSDKManagerRelationShareTest extends TencentTestBase {

    /**
     * Returns the newest WGPlatform log line, which is the last platform call a share made.
     */
    private String lastSent() {
        List<String> sent = log("WGPlatform");
        return sent.get(sent.size() - 1);
    }

    @Test
    public void ownInfoAndFriendsReachTheGameAsJson() throws Exception {
        initMSDK();
        MSDKManager.loginQQ();
        MSDKManager.queryOwnInfo();
        String call = lastGameCall();
        // The JSON is cut out of the call text by dropping the setTencentUserInfo( prefix and the
        // closing parenthesis.
        JSONArray own = new JSONArray(call.substring("setTencentUserInfo(".length(), call.length() - 1));
        assertEquals(1, own.length());
        JSONObject me = own.getJSONObject(0);
        assertEquals(loginRecord().open_id, me.getString("open_id"));
        assertTrue(me.getString("name").startsWith("QQ player"));
        // The player has no picture, so picture_url is an empty string rather than missing.
        assertEquals("", me.getString("picture_url"));

        MSDKManager.queryFriendsInfo();
        // No friends gives an empty JSON array, not an omitted call.
        assertEquals("setTencentUserInfo([])", lastGameCall());
    }

    @Test
    public void messagesGoToTheSignedInPlatformAndTheResultReachesTheGame() {
        initMSDK();
        MSDKManager.loginQQ();
        MSDKManager.shareMessage("T", "D", "https://game.example/s?id=1", "https://game.example/i.png", "Titan", null, "a=1&b=2&c");
        // For a QQ share the gamedata is added to the URL with only & encoded, so a=1&b=2&c
        // becomes a=1%26b=2%26c while each = stays.
        assertTrue(lastSent(), lastSent().contains(" url=https://game.example/s?id=1&gamedata=a=1%26b=2%26c imgUrl="));
        assertEquals("setTencentShareResult(0)", lastGameCall());

        MSDKManager.shareMessageToGameFriend(1, "T", "D", "https://game.example/s", "https://game.example/i.png?v=1",
                "Titan", null, 0, "md5", "extra", "a=1&b/2?");
        // For a game-friend share the gamedata is fully URL-encoded onto the image URL, so
        // a=1&b/2? becomes a%3D1%26b%2F2%3F, joined with & after the existing ?v=1.
        assertTrue(lastSent(), lastSent().contains(" imageUrl=https://game.example/i.png?v=1&gamedata=a%3D1%26b%2F2%3F "));
        // The gameData field itself carries the same text unencoded.
        assertTrue(lastSent(), lastSent().endsWith(" gameData=a=1&b/2?"));

        MSDKManager.loginWeChat();
        MSDKManager.shareMessage("T", "D", "https://game.example/s", "", "Titan", new byte[] {1, 2, 3}, "ext");
        // Once WeChat is signed in the same call goes to WGSendToWeixin, which takes the thumbnail
        // bytes (3 here) and the ext string instead of a URL.
        assertTrue(lastSent(), lastSent().startsWith("WGSendToWeixin title=T desc=D mediaTagName=Titan thumb=3 bytes messageExt=ext"));
        assertEquals("setTencentShareResult(0)", lastGameCall());
    }

    @Test
    public void pixelsBecomeAPngFileForQQAndBytesForWeChat() {
        initMSDK();
        MSDKManager.loginQQ();
        // Four pixels of three bytes each, for a 2 by 2 image: red, green, blue, then 1,2,3.
        byte[] rgb = {(byte) 255, 0, 0, 0, (byte) 255, 0, 0, 0, (byte) 255, 1, 2, 3};

        // Without storage permission the share waits for it.
        MSDKManager.shareMessageWithGLRGBAData("T", 2, 2, rgb, 3);
        // Without storage permission both read and write are requested, and nothing is sent: the
        // last WGPlatform entry is still the sign-in.
        assertArrayEquals(new String[] {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(app).getLastRequestedPermission().requestedPermissions);
        assertTrue(lastSent().startsWith("WGLogin"));

        shadowOf(app.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MSDKManager.shareMessageWithGLRGBAData("T", 2, 2, rgb, 3);
        String sent = lastSent();
        assertTrue(sent, sent.startsWith("WGSendToQQWithPhoto scene=QQScene_QZone path="));
        // The PNG path is everything after path=; decoding it checks the width and that the first
        // pixel is opaque red.
        Bitmap png = BitmapFactory.decodeFile(sent.substring(sent.indexOf("path=") + 5));
        assertEquals(2, png.getWidth());
        assertEquals(0xFFFF0000, png.getPixel(0, 0));
        assertEquals("setTencentShareResult(0)", lastGameCall());
        // GL RGBA: four bytes a pixel.
        MSDKManager.shareMessageWithGLRGBAData("T", 2, 1, new byte[] {0, 0, (byte) 255, (byte) 255, 0, (byte) 255, 0, (byte) 255}, 4);
        // Two pixels of four bytes each; the second one, 0,255,0,255, decodes to opaque green.
        sent = lastSent();
        png = BitmapFactory.decodeFile(sent.substring(sent.indexOf("path=") + 5));
        assertEquals(0xFF00FF00, png.getPixel(1, 0));

        MSDKManager.loginWeChat();
        MSDKManager.shareMessageWithGLRGBAData("T", 2, 2, rgb, 3);
        // For WeChat the image goes to the timeline scene as bytes, so only a nonzero length is
        // checked.
        assertTrue(lastSent(), lastSent().matches("WGSendToWeixinWithPhoto scene=WechatScene_Timeline mediaTagName=T image=[1-9][0-9]* bytes"));
    }
}
