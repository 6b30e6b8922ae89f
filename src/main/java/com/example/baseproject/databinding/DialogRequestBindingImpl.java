/*
 * Concrete request-dialog binding with no variables. executeBindings only clears the dirty flags,
 * invalidateAll sets them and requests a rebind, and hasPendingBindings reports whether any are
 * set. Each read and write of the flags happens under the instance lock.
 */
package com.example.baseproject.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;

import com.example.baseproject.R;
import com.example.baseproject.common.TextOutlineView;

public class DialogRequestBindingImpl extends DialogRequestBinding {
    public long mDirtyFlags;
    public DialogRequestBindingImpl(DataBindingComponent _bindingComponent,View root,final TextView btnAnime,final TextView btnBirthday,final TextView btnHoliday,final TextView btnJoy,final TextView btnLove,final TextView btnMagic,final TextView btnNaruto,final TextView btnNature,final TextView btnPeace,final TextOutlineView btnSend,final EditText edtRequest,final TextView tvCharCount){
        super(_bindingComponent,root,btnAnime,btnBirthday,btnHoliday,btnJoy,btnLove,btnMagic,btnNaruto,btnNature,btnPeace,btnSend,edtRequest,tvCharCount);
    }
    /**
     * Assigns each of seventeen layout view ids an index from 1 to 17; it is built once when the
     * class loads.
     */
    public static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put( R.id.tvTitle,1 );
        sViewsWithIds.put( R.id.tvSubtitle,2 );
        sViewsWithIds.put( R.id.tvCategoryLabel,3 );
        sViewsWithIds.put( R.id.flowCategories,4 );
        sViewsWithIds.put( R.id.btnNaruto,5 );
        sViewsWithIds.put( R.id.btnAnime,6 );
        sViewsWithIds.put( R.id.btnMagic,7 );
        sViewsWithIds.put( R.id.btnHoliday,8 );
        sViewsWithIds.put( R.id.btnNature,9 );
        sViewsWithIds.put( R.id.btnBirthday,10 );
        sViewsWithIds.put( R.id.btnLove,11 );
        sViewsWithIds.put( R.id.btnJoy,12 );
        sViewsWithIds.put( R.id.btnPeace,13 );
        sViewsWithIds.put( R.id.tvRequestLabel,14 );
        sViewsWithIds.put( R.id.edtRequest,15 );
        sViewsWithIds.put( R.id.tvCharCount,16 );
        sViewsWithIds.put( R.id.btnSend,17 );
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
            // Sets a non-zero flag so hasPendingBindings returns true until the next
            // executeBindings clears it; requestRebind is called after the lock is released.
            mDirtyFlags=0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId,Object variable){
            // Accepts any id and value and reports it as set, while storing nothing.
            return true;
    }

    @Override
    public boolean onFieldChange(int localFieldId,Object object,int fieldId){
        // Nothing is observed, so no field change ever triggers a rebind.
        return false;
    }
}
