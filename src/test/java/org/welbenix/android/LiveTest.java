package org.welbenix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import loaders.ChannelLoader;
import loaders.EpgLoader;

import org.junit.Test;

public class LiveTest extends SparkTestBase {

    private static String row(ListView list, int position) {
        return (String) list.getAdapter().getItem(position);
    }

    @Test
    public void listLoadsAndShowsGroupsChannelsAndGuide() {
        launch();
        signIn("demo", "demo123", "");
        ListView groups = spark.menuFragment.groupList;
        until(() -> groups.getCount() == 3 && spark.menuFragment.epgList.getCount() > 0);
        assertEquals("News", row(groups, 0));
        assertEquals("1  City News", row(spark.menuFragment.channelList, 0));
        assertTrue(row(spark.menuFragment.epgList, 0).endsWith("Evening News"));
        System.out.println("ROWS " + row(spark.menuFragment.epgList, 0) + " / " + row(spark.menuFragment.epgList, 1));
    }
}
