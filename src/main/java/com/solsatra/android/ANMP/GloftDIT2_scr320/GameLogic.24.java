package com.solsatra.android.ANMP.GloftDIT2_scr320;

public class GameLogic extends Debug {
    static boolean initialized4 = false;
    static final int hudY2 = ScreenSize.designWidth - 10;
    static int baseTimer = 393;
    static int[] cellOwner;
    static byte[] dirA;
    static byte[] dirB;

    // Counts down every active cell timer by the frame delta and fires the cell action
    // whenever a timer crosses one of its thresholds (800, 600, 350, 200).
    static boolean tickTimers() {
		boolean changed = false;
		int i;
		for (i = 0; i < 64; i++)
		if (cellOwner[i] > 0)
		{
			if(cellOwner[i] > 800)
			{
				cellOwner[i] -= frameDelta;
							
				// One large frameDelta can cross several thresholds; 810 minus 620 gives 190,
				// firing both the 800 and 200 actions.
				if((cellOwner[i] <= 800) )
				{
					if(absValue(dirA[i]) + absValue(dirB[i]) > 2)
						triggerCell(i, false, 4);
					else
						triggerCell(i, false, 10);
				}
				
				if(cellOwner[i] <= 200)
				{
					triggerCell(i, true, 1);
					changed = true;
				}
			}
			else if(cellOwner[i] > 600)
			{
				cellOwner[i] -= frameDelta;
							
				if((cellOwner[i] <= 600) )
				{
					if(absValue(dirA[i]) + absValue(dirB[i]) > 2)
						triggerCell(i, true, 7);
					else
						triggerCell(i, true, 1);
				}
				
				if(cellOwner[i] <= 200)
				{
					triggerCell(i, true, 1);
					changed = true;
				}
			}
			else if(cellOwner[i] > 350)
			{
				cellOwner[i] -= frameDelta;

				// The 350 crossing fires only when abs(dirA)+abs(dirB) exceeds 2.
				if((cellOwner[i] <= 350)  && absValue(dirA[i]) + absValue(dirB[i]) > 2)
					triggerCell(i, false, 5);
				
				if(cellOwner[i] <= 200)
				{
					triggerCell(i, true, 1);
					changed = true;
				}
			}
			else if(cellOwner[i] > 200)
			{
				cellOwner[i] -= frameDelta;

				// Here the 200 crossing fires only for that same direction sum.
				if((cellOwner[i] <= 200)  && absValue(dirA[i]) + absValue(dirB[i]) > 2)
				{
					triggerCell(i, true, 1);
					changed = true;
				}
			}
			else
			{
				// Runs down until zero or below, then the cell is skipped.
				cellOwner[i] -= frameDelta;
			}
			// Any active cell marks the frame changed, so the result is true whenever a timer was
			// above zero.
			changed = true;
		}
		return changed;
	}
}
