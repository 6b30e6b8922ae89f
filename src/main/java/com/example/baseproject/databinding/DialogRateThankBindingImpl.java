/*
 * Concrete rate-thank binding that tracks pending work in one flag word: invalidateAll marks it
 * dirty and asks for a rebind, executeBindings only clears it, and hasPendingBindings reports
 * whether it is set.
 */
package com.example.baseproject.databinding;

import android.util.SparseIntArray;
import android.view.View;

import com.example.baseproject.R;

public class DialogRateThankBindingImpl extends DialogRateThankBinding {
    public long mDirtyFlags;
    public DialogRateThankBindingImpl(Object _bindingComponent,View root,int localFieldCount){
        super(_bindingComponent,root,localFieldCount );
    }
    /**
     * Maps one layout view id to index 1, filled once when the class loads.
     */
    public static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put( R.id.message_title,1 );
    }
    @Override
    public void executeBindings() {
        synchronized ( this){
            mDirtyFlags=0L;
        }
    }
    @Override
    public boolean hasPendingBindings(){
        synchronized ( this){
            // Read under the same lock that invalidateAll and executeBindings use when writing, so
            // a flag set on another thread is seen here.
            if( mDirtyFlags!=0 )return true;
        }
        return false;
    }
    @Override
    public void invalidateAll(){
        synchronized ( this){
            mDirtyFlags=0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId,Object variable){
        boolean variableSet=true;
        if( 1==variableId ){
            // The value is not used by this layout; only its type is checked.
            Integer value=(Integer)variable;
        }else{
            variableSet=false;
        }
            return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId,Object object,int fieldId){
        return false;
    }
}
