/*
 * Lazily created singleton whose two logging methods, for battles and unlocked chapters, have
 * empty bodies and record nothing.
 */
package com.lantenor.Data;

public class MixpanelMgr {
    private static MixpanelMgr instance = null;
    
    private MixpanelMgr ()
    {
    }

    public static MixpanelMgr getInstance()
    {
        if (instance == null)
        {
            instance = new MixpanelMgr();
        }
        
        return instance;
    }
    
    public void logEnfBattle ()
    {
    }
    
    public void logChapterUnlocked (int curChapterIndex)
    {
    }
    
}
