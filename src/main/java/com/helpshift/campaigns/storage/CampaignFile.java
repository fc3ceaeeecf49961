package com.helpshift.campaigns.storage;

import com.helpshift.campaigns.model.Campaign;
import com.helpshift.campaigns.model.InAppMessage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Writes campaigns to a file, each as the array of its fields, and builds them back through the
 * Campaign constructor that takes stored fields.
 */
final class CampaignFile {

    private CampaignFile() {
    }

    /**
     * @return The campaigns by id in the order they were written; empty when the file is missing
     * or unreadable.
     */
    @SuppressWarnings("unchecked")
    static LinkedHashMap<String, Campaign> read(File file) {
        LinkedHashMap<String, Campaign> campaigns = new LinkedHashMap<String, Campaign>();
        if (!file.exists()) {
            return campaigns;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            for (Object[] f : (ArrayList<Object[]>) in.readObject()) {
                Campaign campaign = new Campaign((String) f[0], (String) f[1], (String) f[2], (String) f[3],
                        (String) f[4], (String) f[5], (String) f[6], (String) f[7], (String) f[8], (String) f[9],
                        (String) f[10], (Boolean) f[11], (Boolean) f[12], (Long) f[13],
                        (List<InAppMessage>) f[14], (List<String>) f[15]);
                campaigns.put(campaign.getId(), campaign);
            }
        } catch (IOException | ClassNotFoundException e) {
            // What was read before the error is kept.
        }
        return campaigns;
    }

    static void write(File file, Collection<Campaign> campaigns) {
        ArrayList<Object[]> records = new ArrayList<Object[]>();
        for (Campaign c : campaigns) {
            records.add(new Object[]{c.getId(), c.getAppId(), c.getType(), c.getMessage(), c.getContentImageUrl(),
                    c.getBody(), c.getIconUrl(), c.getTitle(), c.getBackgroundColor(), c.getTextColor(),
                    c.getMessageColor(), c.isShown(), c.isDismissed(), c.getTimestamp(),
                    c.getActions() == null ? null : new ArrayList<InAppMessage>(c.getActions()),
                    c.getTags() == null ? null : new ArrayList<String>(c.getTags())});
        }
        file.getParentFile().mkdirs();
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(records);
        } catch (IOException e) {
            // The campaigns stay in memory for this run.
        }
    }
}
