/*
 * Builds and sends HTML emails with file attachments through JavaMail. Each public send method
 * gets a new session from getSession, which carries the nested Authenticator's login and the SMTP
 * settings. It then builds a MimeMultipart whose first part is the HTML body and whose later parts
 * are files read through FileDataSource, and passes the message to Transport.send. Recipients come
 * from the sendTo field, a comma-separated string, a single address or a caller array, depending
 * on the method. Failures inside the try blocks are not thrown: each method returns the
 * exception's toString, or a fixed success string, so callers must compare the returned text.
 */
package com.example.safexpresspropeltest.csv_files;

import java.text.DateFormat;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.activation.FileDataSource;
import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

public class EmailCSVFile {
    
    //Set Recipient Email Address
    private	String[] sendTo = new String[]{"first.recipient@mail.example","second.recipient@mailer.example"};
    /**
     * Body dates use dashes ("dd-MM-yyyy"), while subjects build their own slash format at send
     * time.
     */
    private DateFormat dateFormat2 = new SimpleDateFormat("dd-MM-yyyy");
    /**
     * Captured once when the instance is created, so the date in the body is this object's
     * creation date, not the send time. GenerateCSVFile creates a new EmailCSVFile for each send,
     * so there the two are the same day.
     */
    private Date date2 = new Date();


    /**
     * Sends three attachments in a fixed order: header, then data, then offload. Each full path is
     * also passed to setFileName, so the attachment name the recipient sees is the whole path
     * string as given. The files are opened only when the message is written out during
     * Transport.send, so a missing file comes back as the returned exception text.
     */
    public String sendEmail(final String headerPath,final String dataPath,final String offloadPath)
    {
        // Stays empty only until the try ends. The result is then either the success text or the
        // exception text.
        String  status = "";
        try
        {
            String msgBody = "Dear Sir, <br><br>Please find attached CSV file uploaded by propel proscan app on dated "+dateFormat2.format(date2)+"."
                    + "<br><br>Thank you  <br>Team Example Logistics<br><br>Please note-: This is an auto-generated email. Please do not respond to this Email. If you have questions or comments contact at mailer.example";

            // Create a Message
            Message msg = new MimeMessage(getSession());

            // The sender is the same account that the Authenticator logs in with.
            InternetAddress addressFrom = new InternetAddress("appserver@mailer.example");
            msg.setFrom(addressFrom);

            // One InternetAddress per entry. A malformed entry makes the constructor throw
            // AddressException, which jumps to the catch, so nothing is sent to any recipient.
            InternetAddress[] addressTo = new InternetAddress[sendTo.length];
            for (int i = 0; i < sendTo.length; i++)
            {
                addressTo[i] = new InternetAddress(sendTo[i]);
            }

            // The HTML part is added to the multipart first, so it is shown as the message text
            // and the files follow as attachments.
            MimeBodyPart messageBodyPart = new MimeBodyPart();

            // Set the content
            messageBodyPart.setContent(msgBody,"text/html");

            Multipart multipart = new MimeMultipart();
            multipart.addBodyPart(messageBodyPart);

          //  --------------------------------START ATTACHMENT #1 -----------------------------------------

            messageBodyPart = new MimeBodyPart();
            
            // Only the path is recorded here. The file's bytes are read when the message is sent.
            DataSource source = new FileDataSource(headerPath);
            messageBodyPart.setDataHandler(new DataHandler(source));
            messageBodyPart.setFileName(headerPath);
            multipart.addBodyPart(messageBodyPart);

           // --------------------------------START ATTACHMENT #2-----------------------------------------

            messageBodyPart = new MimeBodyPart();
            
            DataSource source2 = new FileDataSource(dataPath);
            messageBodyPart.setDataHandler(new DataHandler(source2));
            messageBodyPart.setFileName(dataPath);
            multipart.addBodyPart(messageBodyPart);

    //  --------------------------------START ATTACHMENT #3-----------------------------------------

            messageBodyPart = new MimeBodyPart();
            
            DataSource source3 = new FileDataSource(offloadPath);
            messageBodyPart.setDataHandler(new DataHandler(source3));
            messageBodyPart.setFileName(offloadPath);
            multipart.addBodyPart(messageBodyPart);

	    //  --------------------------------END ATTACHMENT #3-----------------------------------------

            Format formatter;
            // A fresh Date, so the subject shows the send day even when the body shows the older
            // date2.
            Date date = new Date();
            formatter = new SimpleDateFormat("dd/MM/yyyy");

            // Set Subject
            msg.setContent(multipart);
            // The subject reads "Proscan App Images: " followed by a dd/MM/yyyy date, the same as
            // in the other image and CSV senders.
            msg.setSubject("Proscan App Images: "+formatter.format(date));
            msg.setRecipients(Message.RecipientType.TO, addressTo);
            // Sends through the Session stored in the message, so the authenticator and the
            // properties from getSession apply. This call does blocking network I/O, so on Android
            // it must run off the main thread.
            Transport.send(msg);   

            status = "Email Send Successfully";
        }
        catch(Exception e)
        {
            // Returns the exception class and message as status instead of throwing, so the caller
            // continues either way.
            status = e.toString();
        }

        return status;
    }


    /**
     * Sends one attachment to each comma-separated address given. The local sendTo hides the
     * field, so the fixed recipient list is not used here. The body keeps the CSV wording even though the
     * attachment is an image.
     */
    public String sendImageEmail(final String imgPath,final String email)
    {

        // For example, "a@x,b@y" gives two recipients. This split runs outside the try, so a null
        // email throws NullPointerException to the caller instead of returning a status.
        String[] sendTo = email.split(",");
        String  status = "";
        try
        {
            String msgBody = "Dear Sir, <br><br>Please find attached CSV file uploaded by propel proscan app on dated "+dateFormat2.format(date2)+"."
                    + "<br><br>Thank you  <br>Team Example Logistics<br><br>Please note-: This is an auto-generated email. Please do not respond to this Email. If you have questions or comments contact at mailer.example";

            // Create a Message
            Message msg = new MimeMessage(getSession());

            InternetAddress addressFrom = new InternetAddress("appserver@mailer.example");
            msg.setFrom(addressFrom);

            InternetAddress[] addressTo = new InternetAddress[sendTo.length];
            for (int i = 0; i < sendTo.length; i++)
            {
                addressTo[i] = new InternetAddress(sendTo[i]);
            }

            MimeBodyPart messageBodyPart = new MimeBodyPart();

            // Set the content
            messageBodyPart.setContent(msgBody,"text/html");

            Multipart multipart = new MimeMultipart();
            multipart.addBodyPart(messageBodyPart);

            //--------------------------------START ATTACHMENT #1 -----------------------------------------

            DataSource source = new FileDataSource(imgPath);
            // Unlike sendEmail, the data source is created before the new part, but the resulting
            // single attachment is the same.
            messageBodyPart = new MimeBodyPart();
            messageBodyPart.setDataHandler(new DataHandler(source));
            // The full path becomes the attachment name shown to the recipient.
            messageBodyPart.setFileName(imgPath);

            //--------------------------------END ATTACHMENT #1-----------------------------------------

            multipart.addBodyPart(messageBodyPart);

            Format formatter;
            Date date = new Date();
            formatter = new SimpleDateFormat("dd/MM/yyyy");

            // Set Subject
            msg.setContent(multipart);
            msg.setSubject("Proscan App Images: "+formatter.format(date));
            msg.setRecipients(Message.RecipientType.TO, addressTo);
            Transport.send(msg);   

            status = "Email Send Successfully";
        }
        catch(Exception e)
        {
            status = e.toString();
        }

        return status;
    }


    /**
     * Sends one file to the fixed sendTo list; generateLatLong uses it for the location CSV. The
     * subject and body are the same as the image and CSV senders, and the full path becomes the
     * attachment name.
     */
    public String sendEmailWithAttachment(final String filePath)
    {
        String  status = "";
        try
        {
            String msgBody = "Dear Sir, <br><br>Please find attached CSV file uploaded by propel proscan app on dated "+dateFormat2.format(date2)+"."
                    + "<br><br>Thank you  <br>Team Example Logistics<br><br>Please note-: This is an auto-generated email. Please do not respond to this Email. If you have questions or comments contact at mailer.example";

            // Create a Message
            Message msg = new MimeMessage(getSession());

            InternetAddress addressFrom = new InternetAddress("appserver@mailer.example");
            msg.setFrom(addressFrom);

            InternetAddress[] addressTo = new InternetAddress[sendTo.length];
            for (int i = 0; i < sendTo.length; i++)
            {
                addressTo[i] = new InternetAddress(sendTo[i]);
            }

            MimeBodyPart messageBodyPart = new MimeBodyPart();

            // Set the content
            messageBodyPart.setContent(msgBody,"text/html");

            Multipart multipart = new MimeMultipart();
            multipart.addBodyPart(messageBodyPart);

            //  --------------------------------START ATTACHMENT #1 -----------------------------------------

            DataSource source = new FileDataSource(filePath);
            messageBodyPart = new MimeBodyPart();
            messageBodyPart.setDataHandler(new DataHandler(source));
            messageBodyPart.setFileName(filePath);

            //  --------------------------------END ATTACHMENT #1-----------------------------------------

            multipart.addBodyPart(messageBodyPart);

            Format formatter;
            Date date = new Date();
            formatter = new SimpleDateFormat("dd/MM/yyyy");

            // Set Subject
            msg.setContent(multipart);
            msg.setSubject("Proscan App Images: "+formatter.format(date));
            msg.setRecipients(Message.RecipientType.TO, addressTo);
            Transport.send(msg);

            status = "Email Send Successfully";

        }
        catch(Exception e)
        {
            status = e.toString();
        }

        return status;
    }


    /**
     * Sends one document to one address. The attachment name comes from fileName rather than the
     * path, so the recipient sees, for example, "report.pdf" and not the storage path. The subject
     * is the fixed text "Proscan Docs", with no date.
     */
    public String sendSafeDocsEmail(final String filePath,final String fileName,final String email)
    {
        // Wraps the single address in an array so the shared recipient loop below works unchanged.
        String[] sendTo = new String[]{email};
        String  status = "";
        try
        {
            String msgBody = "Dear Sir, <br><br>Please find attached document." + "<br><br>Thank you  <br>Team Example Logistics<br><br>Please note-: This is an auto-generated email. Please do not respond to this Email. If you have questions or comments contact at mailer.example";

            // Create a Message
            Message msg = new MimeMessage(getSession());

            InternetAddress addressFrom = new InternetAddress("appserver@mailer.example");
            msg.setFrom(addressFrom);

            InternetAddress[] addressTo = new InternetAddress[sendTo.length];
            for (int i = 0; i < sendTo.length; i++)
            {
                addressTo[i] = new InternetAddress(sendTo[i]);
            }

            MimeBodyPart messageBodyPart = new MimeBodyPart();

            // Set the content
            messageBodyPart.setContent(msgBody,"text/html");

            Multipart multipart = new MimeMultipart();
            multipart.addBodyPart(messageBodyPart);

            //  --------------------------------START ATTACHMENT #1 -----------------------------------------

            DataSource source = new FileDataSource(filePath);
            messageBodyPart = new MimeBodyPart();
            messageBodyPart.setDataHandler(new DataHandler(source));

            // The displayed name is set independently of filePath, which is used only to read the
            // bytes.
            messageBodyPart.setFileName(fileName);

            //  --------------------------------END ATTACHMENT #1-----------------------------------------

            multipart.addBodyPart(messageBodyPart);

            Format formatter;
            Date date = new Date();
            formatter = new SimpleDateFormat("dd/MM/yyyy");

            // Set Subject
            msg.setContent(multipart);
            msg.setSubject("Proscan Docs");
            msg.setRecipients(Message.RecipientType.TO, addressTo);
            Transport.send(msg);

            status = "Email Send Successfully";

        }
        catch(Exception e)
        {
            status = e.toString();
        }

        return status;
    }


    /**
     * Called once per send. Session.getInstance, unlike getDefaultInstance, returns a new session
     * each time, so no settings or authenticators are shared between sends.
     */
    private static Session getSession()
    {
        // Every session gets its own Authenticator, but each one returns the same account.
        Authenticator authenticator = new Authenticator();

        Properties properties = new Properties();
        // The submitter is read from the authenticator, so this value and the login name cannot
        // drift apart. The protected getter is reachable here because Authenticator is a nested
        // class.
        properties.setProperty("mail.smtp.submitter", authenticator.getPasswordAuthentication().getUserName());
        // With auth set to true, JavaMail asks the authenticator for credentials when it connects.
        properties.setProperty("mail.smtp.auth", "true");
        properties.setProperty("mail.smtp.host", "smtp.office365.com");
        // Port 587 together with STARTTLS means the connection starts as plain text and is
        // upgraded to TLS before login.
        properties.setProperty("mail.smtp.port", "587");
        properties.setProperty("mail.smtp.starttls.enable", "true");

        return Session.getInstance(properties, authenticator);
    }

    /**
     * Reuses the name javax.mail.Authenticator, which is why the superclass is written fully
     * qualified. It holds one PasswordAuthentication, built in the constructor and returned for
     * every request.
     */
    private static class Authenticator extends javax.mail.Authenticator
    {
        private PasswordAuthentication authentication;

        public Authenticator()
        {
            authentication = new PasswordAuthentication("appserver@mailer.example", "PASSWORD_PLACEHOLDER");
        }

        @Override
        protected PasswordAuthentication getPasswordAuthentication()
        {
            return authentication;
        }
    }


    /**
     * Attaches every path in imgPathList and sends to the caller's sendTo array. tallyFor and
     * branch are inserted as-is in bold into the HTML body. With an empty list, the message
     * carries only the body.
     */
    public String sendAllImageEmail(final ArrayList imgPathList,String[] sendTo,String tallyFor,String branch)
    {
        String  status = "";
        try
        {
            String msgBody = "Dear Sir, <br><br>Please find attached Images of <b>"+tallyFor+ " "+branch+
                    "</b> file send by propel proscan app on dated "+dateFormat2.format(date2)+"."
                    + "<br><br>Thank you  <br>Team Example Logistics<br><br>Please note-: This is an auto-generated email. Please do not respond to this Email. If you have questions or comments contact at mailer.example";

            // Create a Message
            Message msg = new MimeMessage(getSession());

            InternetAddress addressFrom = new InternetAddress("appserver@mailer.example");
            msg.setFrom(addressFrom);

            // The length comes from the caller's array. A null array throws inside the try and is
            // returned as status.
            InternetAddress[] addressTo = new InternetAddress[sendTo.length];
            for (int i = 0; i < sendTo.length; i++)
            {
                addressTo[i] = new InternetAddress(sendTo[i]);
            }

            MimeBodyPart messageBodyPart = new MimeBodyPart();

            // Set the content
            messageBodyPart.setContent(msgBody,"text/html");

            Multipart multipart = new MimeMultipart();
            multipart.addBodyPart(messageBodyPart);

            //--------------------------------START ATTACHMENTS -----------------------------------------

            for(int i=0;i<imgPathList.size();i++) {

                // The raw list is cast element by element. A non-String element throws
                // ClassCastException, which ends the whole send and is returned as status.
                String imgPath = (String) imgPathList.get(i);
                DataSource source = new FileDataSource(imgPath);
                messageBodyPart = new MimeBodyPart();
                messageBodyPart.setDataHandler(new DataHandler(source));
                // No setFileName call here, unlike the other senders. These parts carry no name
                // assigned by this method.
                multipart.addBodyPart(messageBodyPart);
            }

            //--------------------------------END ATTACHMENTS-----------------------------------------

            Format formatter;
            Date date = new Date();
            formatter = new SimpleDateFormat("dd/MM/yyyy");

            // Set Subject
            msg.setContent(multipart);
            msg.setSubject("Proscan App Images: "+formatter.format(date));
            msg.setRecipients(Message.RecipientType.TO, addressTo);
            Transport.send(msg);   

            status = "Email Send Successfully";
        }
        catch(Exception e)
        {
            status = e.toString();
        }

        return status;
    }
}
