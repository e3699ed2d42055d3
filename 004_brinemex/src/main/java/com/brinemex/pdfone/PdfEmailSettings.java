/*
 * Wraps a PdfEmailProviderInterface implementation and forwards every setting and the send call to
 * it, adding preset configurations selected by a type code. The static initializer finds the
 * implementation class once by reading class names, one per line, from a classpath resource. It
 * keeps the first concrete class that implements the provider interface. Each constructor
 * instantiates that class and fails with PdfEmailException if no class was found or the instance
 * cannot be created. setEmailProvider can replace the instance later, and the forwarding methods
 * assume provider is non-null.
 */
package com.brinemex.pdfone;

import com.brinemex.pdfone.filters.PdfCCITT4DecodeFilter;
import com.brinemex.pdfone.readers.TtcReader;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Date;

public class PdfEmailSettings
{
  /**
   * Type codes for addRecipient and addRecipients. The JavaMail provider treats any other value as
   * TO.
   */
  public final static int RECIPIENT_TYPE_TO = 0;
  public final static int RECIPIENT_TYPE_CC = 1;
  public final static int RECIPIENT_TYPE_BCC = 2;

  /**
   * Codes accepted by applyEmailSettingsType and the int constructor; any other value throws
   * PdfEmailException.
   */
  public final static int EMAIL_SETTINGS_TYPE_GMAIL = 1;
  public final static int EMAIL_SETTINGS_TYPE_HOTMAIL = 2;
  public final static int EMAIL_SETTINGS_TYPE_YAHOO = 3;

  private final static String blankText = "";

  private final static int sslPort = 465;
  private final static int sslPortAlt = 465;
  private final static int startTLSPort = 25;

  private PdfEmailProviderInterface provider;

  /**
   * Set only by the static initializer. Null means no usable class was found, which makes both
   * constructors throw.
   */
  private static Class providerClass;

  /**
   * Kept so the constructors can choose an error message from the class name.
   */
  private static String providerClassName;

  static Class providerInterface;

  static Class contextClass;

  static
  {
    InputStream is = null;
    try
    {
      String fileName = TtcReader.decodeString("");
      if ( contextClass == null )
      {
        contextClass = PdfEmailSettings.loadClass(
            "");
      }
      is = contextClass.getClassLoader( ).getResourceAsStream( fileName );
      // If the resource is absent, nothing is loaded and providerClass stays null.
      if ( is != null )
      {
        BufferedReader reader = new BufferedReader( new InputStreamReader( is ) );
        String line;
        // Each line is used as a fully qualified class name without trimming, so a line with stray
        // spaces fails Class.forName and is skipped.
        while ( ( line = reader.readLine( ) ) != null  )
        {
          try
          {
            // Any Throwable raised while checking one line, such as a missing class or a linkage
            // error, is swallowed, and the next line is tried.
            Class providerClazz = Class.forName( line );
            // Interfaces and classes that do not implement the provider interface are skipped. The
            // first match wins because of the break.
            if ( !providerClazz.isInterface( ) )
            {
              if ( providerInterface == null )
              {
                providerInterface = PdfEmailSettings.loadClass(
                    "");
              }
              if ( providerInterface.isAssignableFrom( providerClazz ) )
              {
                providerClassName = line;

                // asSubclass checks assignability again and gives providerClass a type bounded by
                // the provider interface.
                providerClass = Class.forName( line ).asSubclass( providerInterface == null ? ( providerInterface = PdfEmailSettings.loadClass( "" ) ) : providerInterface );

                break;
              }
            }
          }
          catch ( Throwable th )
          {
            // DO NOTHING
          }
        }
      }
    }
    catch ( IOException e )
    {
      // DO NOTHING
    }
    finally
    {
      // The stream is closed whether the scan succeeded, failed or found nothing.
      if ( is != null )
      {
        try
        {
          is.close( );
        }
        catch ( IOException e )
        {
       // DO NOTHING
      }
    }
    }
  }
  /**
   * Delegates to the no-argument constructor first, so provider exists before the preset setters
   * run. The presets match applyEmailSettingsType.
   */
  PdfEmailSettings(int type ) throws PdfEmailException {
    this( );

    switch( type )
    {
      case PdfEmailSettings.EMAIL_SETTINGS_TYPE_GMAIL:
        setHost( "" );
        setPortNumber( sslPort );
        setSSLEnabled( true );
        setAuthenticationRequired( true );
        break;
      case PdfEmailSettings.EMAIL_SETTINGS_TYPE_HOTMAIL:
        setHost( "" );
        setPortNumber( startTLSPort );
        setSSLEnabled( false );
        setStartTLSEnabled( true );
        setAuthenticationRequired( true );
        break;
      case PdfEmailSettings.EMAIL_SETTINGS_TYPE_YAHOO:
        setHost( "" );
        setPortNumber( sslPortAlt );
        setSSLEnabled( true );
        setAuthenticationRequired( true );
        break;
      default:
        // An unknown type throws after the provider was created, so the half-built object is never
        // returned.
        throw new PdfEmailException( PdfMessages.getString( PdfCCITT4DecodeFilter.decodeString("")));
    }
  }

  PdfEmailSettings( ) throws PdfEmailException
  {
    // newInstance needs an accessible no-argument constructor. Any Throwable from it, including
    // errors thrown inside the provider's constructor, becomes a PdfEmailException.
    if ( providerClass != null )
    {
      try
      {
        provider = ( PdfEmailProviderInterface )providerClass.newInstance( );
      }
      catch ( Throwable e )
      {
        // Which message is used depends on whether providerClassName contains a particular
        // substring. The cause is attached only in this branch.
        if ( providerClassName != null && providerClassName.indexOf( TtcReader.decodeString("")) != -1 )
        {
          throw new PdfEmailException( PdfMessages.getString( PdfCCITT4DecodeFilter.decodeString("")), e );
        }
        else
        {
          throw new PdfEmailException( PdfMessages.getString( TtcReader.decodeString("")));
        }
      }
    }
    else
    {
      // Here no class was loaded, so there is no cause to attach. providerClassName is still null
      // as well, since both statics are set together, and the else branch applies.
      if ( providerClassName != null && providerClassName.indexOf( PdfCCITT4DecodeFilter.decodeString("")) != -1 )
      {
        throw new PdfEmailException( PdfMessages.getString( TtcReader.decodeString("")));
      }
      else
      {
        throw new PdfEmailException( PdfMessages.getString( PdfCCITT4DecodeFilter.decodeString("")));
      }
    }
  }

  public void setEmailProvider( PdfEmailProviderInterface provider ) throws PdfEmailException
  {
    // A null provider is rejected, and the previous provider stays in place.
    if ( provider == null )
    {
      throw new PdfEmailException( PdfMessages.getString( TtcReader.decodeString("") ) );
    }
    this.provider = provider;
  }

  public PdfEmailProviderInterface getEmailProvider( )
  {
    return this.provider;
  }

  /**
   * This method and the other forwarders below delegate without checks. Order still matters,
   * because provider setters update shared properties; for example, the port must be set before
   * SSL is enabled.
   */
  public void setHost(String host)
  {
    provider.setHost(host);
  }

  public void setPortNumber(int portNumber)
  {
    provider.setPortNumber(portNumber);
  }

  public void setUserName(String userName)
  {
    provider.setUserName( userName );
  }

  public void setPassword(String password)
  {
    provider.setPassword( password );
  }

  public void setFromAddress(String fromAddress)
  {
    provider.setFromAddress( fromAddress );
  }

  public void setFromName(String fromName)
  {
    provider.setFromName( fromName );
  }

  public void setReplyTo(String replyTo)
  {
    provider.setReplyTo( replyTo );
  }

  public String getHost()
  {
    return provider.getHost();
  }

  public int getPortNumber()
  {
    return provider.getPortNumber();
  }

  public String getUserName()
  {
    return provider.getUserName();
  }

  public String getPassword()
  {
    return provider.getPassword();
  }

  public String getFromAddress()
  {
    return provider.getFromAddress();
  }

  public String getFromName()
  {
    return provider.getFromName();
  }

  public String getReplyTo()
  {
    return provider.getReplyTo();
  }

  public void addRecipients( int type, String[ ] recipients )
  {
    provider.addRecipients( type, recipients );
  }

  public void addRecipient( int type, String recipientEmailAddress )
  {
    provider.addRecipient( type, recipientEmailAddress );
  }

  public void setSubject( String subject )
  {
    provider.setSubject( subject );
  }

  public String getSubject( )
  {
    return provider.getSubject( );
  }

  public void setBody( String body )
  {
    provider.setBody( body );
  }

  public void setBody( String body, String mimeType, boolean isHTML )
  {
    provider.setBody( body, mimeType, isHTML );
  }

  public String getBody()
  {
    return provider.getBody();
  }

  public void setBodyHTML( boolean isBodyHTML )
  {
    provider.setBodyHTML( isBodyHTML );
  }

  public boolean isBodyHTML( )
  {
    return provider.isBodyHTML();
  }

  public void setBodyEncoding( String bodyMimeType )
  {
    provider.setBodyEncoding( bodyMimeType );
  }

  public String getBodyEncoding()
  {
    return provider.getBodyEncoding();
  }

  public void addAttachment( String attachmentFilePath, String attachmentFileName )
  {
    provider.addAttachment( attachmentFilePath, attachmentFileName );
  }

  public void addAttachment( byte[] attachmentBytes, String attachmentMimeType, String attachmentFileName )
  {
    provider.addAttachment( attachmentBytes, attachmentMimeType, attachmentFileName );
  }

  public void addAttachment( InputStream attachmentStream, String attachmentMimeType, String attachmentFileName )
  {
    provider.addAttachment( attachmentStream, attachmentMimeType, attachmentFileName );
  }

  public void setSSLEnabled( boolean sslEnable )
  {
    provider.setSSLEnabled( sslEnable );
  }

  public boolean isSSLEnabled( )
  {
    return provider.isSSLEnabled();
  }

  public void setStartTLSEnabled( boolean startTLSEnable )
  {
    provider.setStartTLSEnabled( startTLSEnable );
  }

  public boolean isStartTLSEnabled( )
  {
    return provider.isStartTLSEnabled();
  }

  public void setAuthenticationRequired( boolean authenticate )
  {
    provider.setAuthenticationRequired( authenticate );
  }

  public boolean isAuthenticationRequired( )
  {
    return provider.isAuthenticationRequired();
  }

  public void setDebugEnable( boolean debugEnable )
  {
    provider.setDebugEnabled( debugEnable );
  }

  public boolean isDebugEnabled( )
  {
    return provider.isDebugEnabled( );
  }

  public boolean isSSLCheckServerIdentity( )
  {
    return provider.isSSLCheckServerIdentity();
  }

  public void setSSLCheckServerIdentity( boolean check )
  {
    provider.setSSLCheckServerIdentity( check );
  }

  public void setSentDate(Date sentDate )
  {
    provider.setSentDate( sentDate );
  }

  public Date getSentDate( )
  {
    return provider.getSentDate( );
  }

  /**
   * Package-private; all message state lives in the provider, which does the sending.
   */
  void sendEmail() throws PdfEmailException
  {
    provider.sendEmail( );
  }

  /**
   * Applies a preset to an existing object, overwriting host, port, SSL and authentication.
   * Credentials, recipients and body are left as they are. The port is set before SSL, so the SSL
   * setter copies the new port.
   */
  public void applyEmailSettingsType(int type )
  throws PdfEmailException
  {
    switch( type )
    {
      case PdfEmailSettings.EMAIL_SETTINGS_TYPE_GMAIL:
        setHost( "" );
        setPortNumber( sslPort );
        setSSLEnabled( true );
        setAuthenticationRequired( true );
        break;
      case PdfEmailSettings.EMAIL_SETTINGS_TYPE_HOTMAIL:
        setHost( "" );
        setPortNumber( startTLSPort );
        // This preset turns SSL off explicitly, so settings left by an earlier SSL preset are
        // cleared before STARTTLS is enabled.
        setSSLEnabled( false );
        setStartTLSEnabled( true );
        setAuthenticationRequired( true );
        break;
      case PdfEmailSettings.EMAIL_SETTINGS_TYPE_YAHOO:
        setHost( "" );
        setPortNumber( sslPortAlt );
        setSSLEnabled( true );
        setAuthenticationRequired( true );
        break;
      default:
        throw new PdfEmailException( PdfMessages.getString( PdfCCITT4DecodeFilter.decodeString("")));
    }
  }


  /**
   * Converts the checked ClassNotFoundException into an unchecked NoClassDefFoundError that keeps
   * the original exception as its cause.
   */
  static Class loadClass(String classname) {
    try
    {
      return Class.forName(classname);
    }
    catch (ClassNotFoundException e)
    {
      throw (NoClassDefFoundError) (new NoClassDefFoundError().initCause(e));
    }
  }
}
