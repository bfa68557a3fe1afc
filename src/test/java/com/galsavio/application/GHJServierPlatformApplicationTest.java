/*
 * Checks that the settings read at startup point every address at the server named in the config:
 * the base, the update base under /hzypt1, and the download action beneath it.
 */
package com.galsavio.application;

import static org.junit.Assert.assertEquals;

import com.galsavio.tool.Url;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GHJServierPlatformApplicationTest {

	@Test
	public void settingsPointEveryServiceAddressAtTheConfiguredServer() {
		assertEquals("http://127.0.0.1:8080", Url.BaseUrlIP);
		assertEquals("http://127.0.0.1:8080/hzypt1", Url.genxinBaseUrl);
		assertEquals("http://127.0.0.1:8080/hzypt1/downloadApp/downloadAppsAction!downloadApp.action", Url.downApk);
	}
}
