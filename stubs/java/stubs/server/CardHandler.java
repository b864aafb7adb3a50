/*
 * Part of the vendor-server stand-in: the credit-card data (message 29 CreditCardVersionUpdate and the GET of
 * its template zip, built from the .cd files of stubs/data/cards) and the card centre's switchSet report.
 */
package stubs.server;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

public final class CardHandler {

    private CardHandler() {
    }

    /** Message 29: Status 1304 when the request's CreditCardVersion is the held one, else the file list. */
    public static String versionUpdate(VendorServer.Request req) throws IOException {
        String version = version();
        if (version.equals(req.get("CreditCardVersion"))) {
            return VendorServer.reply("CreditCardVersionUpdate", "Return", "0", "Status", "1304");
        }
        return VendorServer.reply("CreditCardVersionUpdate", "Return", "0", "VersionID", version)
                .replace("</Response>", "<DownloadFileList><File><DownloadPath>http://server.example/card/"
                        + "ISIYNMJEPZOGH</DownloadPath><InstallPath>\\9999\\0\\ISIYNMJEPZOGH</InstallPath>"
                        + "</File></DownloadFileList></Response>");
    }

    static void install(VendorServer s) {
        s.onMessage("CreditCardVersionUpdate", CardHandler::versionUpdate);
        s.onGet("/card/ISIYNMJEPZOGH", req -> templates());
        s.onMessage("switchSet", req -> VendorServer.reply("switchSet", "Return", "0"));
    }

    /** The zip of the templates: each file of stubs/data/cards as an entry of the same name. */
    static byte[] templates() throws IOException {
        return DataBuilder.zipFolder(new File("stubs/data/cards"));
    }

    /** Computed from the templates' names and texts, so it changes when they do. */
    private static String version() throws IOException {
        int hash = 0;
        File[] files = new File("stubs/data/cards").listFiles();
        Arrays.sort(files);
        for (File f : files) {
            hash = 31 * hash + f.getName().hashCode() + Arrays.hashCode(Files.readAllBytes(f.toPath()));
        }
        return "Creditcard_9999_9999_0_0_" + Integer.toHexString(hash);
    }
}
