/*
 * Registers with JAXB, through @XmlRegistry, one factory method per bound class of this package,
 * so a JAXB context built for the package can find and create the request, response and list
 * types. Each method only returns a fresh instance with every field unset.
 */
package com.ixtazo;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {


    /**
     * A public no-argument constructor is kept because JAXB creates the registry class
     * reflectively.
     */
    public ObjectFactory() {
    }

    public GetLockInfo createGetLockInfo() {
        return new GetLockInfo();
    }

    public ArrayOfString createArrayOfString() {
        return new ArrayOfString();
    }

    public LockResponse createLockResponse() {
        return new LockResponse();
    }

    public OverrideLockResponse createOverrideLockResponse() {
        return new OverrideLockResponse();
    }

    public TouchResponse createTouchResponse() {
        return new TouchResponse();
    }

    public OverrideLock createOverrideLock() {
        return new OverrideLock();
    }

    public UnlockResponse createUnlockResponse() {
        return new UnlockResponse();
    }

    public GetLockInfoResponse createGetLockInfoResponse() {
        return new GetLockInfoResponse();
    }

    public ArrayOfLockEntry createArrayOfLockEntry() {
        return new ArrayOfLockEntry();
    }

    public Lock createLock() {
        return new Lock();
    }

    public Unlock createUnlock() {
        return new Unlock();
    }

    public Touch createTouch() {
        return new Touch();
    }

    public LockEntry createLockEntry() {
        return new LockEntry();
    }

}
