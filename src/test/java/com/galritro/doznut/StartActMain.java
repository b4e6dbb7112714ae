package com.galritro.doznut;

import static org.robolectric.Shadows.shadowOf;

import com.cocoa_studio.doznut.R;

import java.io.File;
import java.net.URI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import site.SiteServer;

/**
 * The start command (see README): ActMain launched by Robolectric, its host here, with the site
 * stand-in running; prints what its WebView loaded. Not a test: surefire runs it only by name.
 */
@RunWith(RobolectricTestRunner.class)
public class StartActMain {

    @Test
    public void start() throws Exception {
        String siteDomain = RuntimeEnvironment.getApplication().getString(R.string.site_domain);
        SiteServer site = new SiteServer(URI.create(siteDomain).getPort(), new File("src/main/res/mipmap-mdpi"));
        try {
            Robolectric.buildActivity(ActMain.class).setup();
            System.out.println("ActMain shows " + shadowOf(ActMain.mainWb).getLastLoadedUrl());
        } finally {
            site.stop();
        }
    }
}
