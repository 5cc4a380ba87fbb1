/*
 * Declares the remote lock operations as a JAX-WS endpoint interface; a proxy from FileLockService
 * turns each call into a SOAP request. Each method's arguments are wrapped by JAXB into the class
 * named in its @RequestWrapper (GetLockInfo, Touch, Lock, OverrideLock, Unlock), and the reply is
 * unwrapped from the matching Response class. Only getLockInfo returns data; the other four
 * response wrappers are empty, so those methods return void.
 */
package zalvano.filelockservice;

import com.ixtazo.ArrayOfLockEntry;
import com.ixtazo.ArrayOfString;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.xml.ws.RequestWrapper;
import javax.xml.ws.ResponseWrapper;

@WebService(targetNamespace = "http://ZalvaNo/FileLockService/", name = "FileLockServiceSoap")
public interface FileLockServiceSoap {

    /**
     * Sends a list of file keys and returns the LockEntries element taken from
     * GetLockInfoResponse, where each LockEntry holds the user, email, company, computer name,
     * creation time and overridable flag. The result name must match that wrapper's field element
     * for unwrapping to find it.
     */
    @WebResult(name = "LockEntries", targetNamespace = "http://www.ixtazo.com")
    @RequestWrapper(localName = "GetLockInfo", targetNamespace = "http://www.ixtazo.com", className = "com.ixtazo.GetLockInfo")
    @WebMethod(operationName = "GetLockInfo", action = "http://ZalvaNo/FileLockService/GetLockInfo")
    @ResponseWrapper(localName = "GetLockInfoResponse", targetNamespace = "http://www.ixtazo.com", className = "com.ixtazo.GetLockInfoResponse")
    public ArrayOfLockEntry getLockInfo(
        @WebParam(name = "FileKeyList", targetNamespace = "http://www.ixtazo.com")
        ArrayOfString fileKeyList
    );

    /**
     * Sends only a file key; the reply is empty, so a normal return means the call succeeded and a
     * SOAP fault surfaces as an exception.
     */
    @WebMethod(operationName = "Touch", action = "http://ZalvaNo/FileLockService/Touch")
    @RequestWrapper(localName = "Touch", targetNamespace = "http://www.ixtazo.com", className = "com.ixtazo.Touch")
    @ResponseWrapper(localName = "TouchResponse", targetNamespace = "http://www.ixtazo.com", className = "com.ixtazo.TouchResponse")
    public void touch(
        @WebParam(name = "FileKey", targetNamespace = "http://www.ixtazo.com")
        java.lang.String fileKey
    );

    /**
     * Each argument goes into the Lock element's child of the same name, in the order fixed by
     * Lock's propOrder, which matches this parameter list from fileKey through computerName.
     */
    @WebMethod(operationName = "Lock", action = "http://ZalvaNo/FileLockService/Lock")
    @RequestWrapper(localName = "Lock", targetNamespace = "http://www.ixtazo.com", className = "com.ixtazo.Lock")
    @ResponseWrapper(localName = "LockResponse", targetNamespace = "http://www.ixtazo.com", className = "com.ixtazo.LockResponse")
    public void lock(
        @WebParam(name = "FileKey", targetNamespace = "http://www.ixtazo.com")
        java.lang.String fileKey,
        @WebParam(name = "ServiceName", targetNamespace = "http://www.ixtazo.com")
        java.lang.String serviceName,
        @WebParam(name = "FileName", targetNamespace = "http://www.ixtazo.com")
        java.lang.String fileName,
        @WebParam(name = "UserName", targetNamespace = "http://www.ixtazo.com")
        java.lang.String userName,
        @WebParam(name = "Email", targetNamespace = "http://www.ixtazo.com")
        java.lang.String email,
        @WebParam(name = "Company", targetNamespace = "http://www.ixtazo.com")
        java.lang.String company,
        @WebParam(name = "ComputerName", targetNamespace = "http://www.ixtazo.com")
        java.lang.String computerName
    );

    /**
     * Takes the same identity fields as lock but no service or file name, and writes them into the
     * OverrideLock wrapper.
     */
    @WebMethod(operationName = "OverrideLock", action = "http://ZalvaNo/FileLockService/OverrideLock")
    @RequestWrapper(localName = "OverrideLock", targetNamespace = "http://www.ixtazo.com", className = "com.ixtazo.OverrideLock")
    @ResponseWrapper(localName = "OverrideLockResponse", targetNamespace = "http://www.ixtazo.com", className = "com.ixtazo.OverrideLockResponse")
    public void overrideLock(
        @WebParam(name = "FileKey", targetNamespace = "http://www.ixtazo.com")
        java.lang.String fileKey,
        @WebParam(name = "UserName", targetNamespace = "http://www.ixtazo.com")
        java.lang.String userName,
        @WebParam(name = "Email", targetNamespace = "http://www.ixtazo.com")
        java.lang.String email,
        @WebParam(name = "Company", targetNamespace = "http://www.ixtazo.com")
        java.lang.String company,
        @WebParam(name = "ComputerName", targetNamespace = "http://www.ixtazo.com")
        java.lang.String computerName
    );

    /**
     * Sends only a file key, like touch; the empty UnlockResponse means nothing comes back.
     */
    @WebMethod(operationName = "Unlock", action = "http://ZalvaNo/FileLockService/Unlock")
    @RequestWrapper(localName = "Unlock", targetNamespace = "http://www.ixtazo.com", className = "com.ixtazo.Unlock")
    @ResponseWrapper(localName = "UnlockResponse", targetNamespace = "http://www.ixtazo.com", className = "com.ixtazo.UnlockResponse")
    public void unlock(
        @WebParam(name = "FileKey", targetNamespace = "http://www.ixtazo.com")
        java.lang.String fileKey
    );
}
