/*
 * JAX-WS client factory for the file-lock service. The static block parses the default WSDL
 * address once and stores any parse failure instead of throwing it. The no-argument constructor
 * rethrows that failure, and the port getters return FileLockServiceSoap proxies.
 */
package zalvano.filelockservice;

import java.net.MalformedURLException;
import java.net.URL;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;
import javax.xml.ws.WebEndpoint;
import javax.xml.ws.WebServiceClient;
import javax.xml.ws.WebServiceException;

@WebServiceClient(name = "FileLockService", 
                  wsdlLocation = "http://203.0.113.10/ZalvaNo/FileLockService.asmx?wsdl",
                  targetNamespace = "http://ZalvaNo/FileLockService/") 
public class FileLockService extends Service {

    /**
     * Exactly one of these two is non-null once the static block ends; both are assigned there
     * together.
     */
    private final static URL FILELOCKSERVICE_WSDL_LOCATION;
    private final static WebServiceException FILELOCKSERVICE_EXCEPTION;

    private final static QName FILELOCKSERVICE_QNAME = new QName("http://ZalvaNo/FileLockService/", "FileLockService");
    static {
        URL url = null;
        WebServiceException e = null;
        try {
            url = new URL("http://203.0.113.10/ZalvaNo/FileLockService.asmx?wsdl");
        } catch (MalformedURLException ex) {
            e = new WebServiceException(ex);
        }
        FILELOCKSERVICE_WSDL_LOCATION = url;
        FILELOCKSERVICE_EXCEPTION = e;
    }

    /**
     * Uses the built-in WSDL address and throws the stored WebServiceException if that address
     * failed to parse.
     */
    public FileLockService() {
        super(__getWsdlLocation(), FILELOCKSERVICE_QNAME);
    }

    /**
     * Lets callers supply another WSDL and service name, bypassing the stored default and its
     * exception.
     */
    public FileLockService(URL wsdlLocation, QName serviceName) {
        super(wsdlLocation, serviceName);
    }
    

    /**
     * 
     * @return
     *     returns FileLockServiceSoap
     */
    @WebEndpoint(name = "FileLockServiceSoap")
    public FileLockServiceSoap getFileLockServiceSoap() {
        return super.getPort(new QName("http://ZalvaNo/FileLockService/", "FileLockServiceSoap"), FileLockServiceSoap.class);
    }

    /**
     * 
     * @return
     *     returns FileLockServiceSoap
     */
    @WebEndpoint(name = "FileLockServiceSoap12")
    public FileLockServiceSoap getFileLockServiceSoap12() {
        // Same interface as the other port; only the port QName differs, so the binding is
        // whatever the WSDL declares for it.
        return super.getPort(new QName("http://ZalvaNo/FileLockService/", "FileLockServiceSoap12"), FileLockServiceSoap.class);
    }

    // Rethrows the failure recorded while building the default WSDL URL.
    private static URL __getWsdlLocation() {
        if (FILELOCKSERVICE_EXCEPTION != null) {
            throw FILELOCKSERVICE_EXCEPTION;
        }
        return FILELOCKSERVICE_WSDL_LOCATION;
    }

}
