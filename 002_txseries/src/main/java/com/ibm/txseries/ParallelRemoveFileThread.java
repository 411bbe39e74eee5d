/*
 * A thread, registered as a shutdown hook by ParallelSupportPackCleanupAction, that deletes each
 * path in the given array in array order when it exists, skipping null entries and ignoring failed
 * deletes.
 */
package com.ibm.txseries;

import java.io.File;

public class ParallelRemoveFileThread extends Thread {
		String all_file_names[];
		ParallelRemoveFileThread(String in_file_names[])
		{
			all_file_names = in_file_names;
		}
		public void run()
		{
           int counter;
			for(counter = 0; counter < all_file_names.length; counter++)
			{
				   if(all_file_names[counter] != null)
				   {
					   File file = new File(all_file_names[counter]);
					   if(file.exists())
						   file.delete();
				   }
			}
		}
}
