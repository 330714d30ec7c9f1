package dorleno;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Sends the log and the user's email address to the support service, whose
 * address is the system property dorleno.support.url.
 */
public class BugReport
{
    /**
     * Empty until set, so send() can encode a report whose setters were never called.
     */
    private String content = "";
    private String email = "";

    public void setContent(String content)
    {
        this.content = content;
    }

    public void setEmail(String email)
    {
        this.email = email;
    }

    /**
     * Posts the email and the content as a URL-encoded form.
     * @return True when the service answers 2xx. Otherwise, false.
     */
    public boolean send()
    {
        // No address set means no request is made at all.
        String url = System.getProperty("dorleno.support.url");
        if (url == null)
            return false;
        try
        {
            // Each value is encoded on its own, so & and = inside it can't start a new field: "a &
            // b = c" goes out as "a+%26+b+%3D+c".
            byte[] form = ("email=" + URLEncoder.encode(email, StandardCharsets.UTF_8)
                    + "&content=" + URLEncoder.encode(content, StandardCharsets.UTF_8))
                    .getBytes(StandardCharsets.UTF_8);
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            try (OutputStream out = connection.getOutputStream())
            {
                out.write(form);
            }
            int status = connection.getResponseCode();
            connection.disconnect();
            return status >= 200 && status < 300;
        }
        catch (Exception ex)
        {
            // Any failure, including a malformed URL, a refused connection or a null email or
            // content, ends here as false; the cause is dropped.
            return false;
        }
    }
}
