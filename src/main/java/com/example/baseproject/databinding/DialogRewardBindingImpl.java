/*
 * Concrete reward-dialog binding whose only state is a dirty-flag word guarded by the instance
 * lock. invalidateAll sets it and requests a rebind, executeBindings clears it, and
 * hasPendingBindings tests it. setVariable accepts a single variable id and ignores its value.
 */
package com.example.baseproject.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;

import com.example.baseproject.R;

public class DialogRewardBindingImpl extends DialogRewardBinding {
    public long mDirtyFlags;
    public DialogRewardBindingImpl(DataBindingComponent _bindingComponent,View root,final LinearLayout llGoPremium,final LinearLayout llWatchAds,final TextView tvGoPremium,final TextView tvWatchAds){
        super(_bindingComponent,root,llGoPremium,llWatchAds,tvGoPremium,tvWatchAds);
    }
    /**
     * Maps seven layout view ids to indexes 1 through 7, built once when the class loads.
     */
    public static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put( R.id.message_title,1 );
        sViewsWithIds.put( R.id.message_rate,2 );
        sViewsWithIds.put( R.id.llWatchAds,3 );
        sViewsWithIds.put( R.id.tvWatchAds,4 );
        sViewsWithIds.put( R.id.llGoPremium,5 );
        sViewsWithIds.put( R.id.ivHeaderIcon,6 );
        sViewsWithIds.put( R.id.tvGoPremium,7 );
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
            if( mDirtyFlags!=0 )return true;
        }
        return false;
    }
    @Override
    public void invalidateAll(){
        synchronized ( this){
            // Non-zero marks work as pending until executeBindings resets it to zero; the rebind
            // request is made after the lock is released.
            mDirtyFlags=0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId,Object variable){
        boolean variableSet=true;
        // Any id other than 1 is refused with false; for id 1, a value that is not an Integer
        // throws ClassCastException, while null passes the cast.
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
