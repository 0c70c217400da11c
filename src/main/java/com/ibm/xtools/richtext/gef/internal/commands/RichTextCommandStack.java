package com.ibm.xtools.richtext.gef.internal.commands;

import java.util.Iterator;

import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CommandStack;

/**
 * Rich Text will subclass the GEF commandstack. It is tweaked to allow 
 * for AppendableCommands. 
 *
 */
public class RichTextCommandStack extends CommandStack implements com.ibm.xtools.richtext.gef.internal.commands.AppendableCommandStack{
	/**
	 * The Command being currently executed.
	 */
	public static Command currentlyExecuting = null;
	
	/*
	 * (non-Javadoc)
	 * @see com.ibm.xtools.richtext.gef.commands.AppendableCommandStack#executePending(com.ibm.xtools.richtext.gef.commands.AppendableCommand)
	 */
	public void executePending(AppendableCommand command) {
		// Pending work is taken only by the command on top of the undo stack, and only when
		// nothing is waiting to be redone.
		if(!(command instanceof Command)){
			return;
		}
		if(getUndoCommand() != command){
			return;
		}else if(getRedoCommand() != null){
			return;
		}else if(!command.canExecutePending()){
			return;
		}
		// PRE_EXECUTE is sent before notifications are switched off, so listeners still see the
		// start.
		notifyListeners((Command)command, CommandStack.PRE_EXECUTE);
		//wait until we're done to notify listeners though!
		disableNotification = true;
		try{
			command.executePending();	
		}finally{
			disableNotification = false;
			notifyListeners((Command)command, CommandStack.POST_EXECUTE);
			notifyListeners();
		}
	}
	
	/**
	 * Prevent GEF from notifying listeners about operations while a command
	 * is being executed.
	 */
	protected boolean disableNotification = false;
	
	/**
	 * While the flag is set, notifications fired by nested work are dropped, not deferred.
	 */
	protected void notifyListeners() {
		if(disableNotification){
			return;
		}
		super.notifyListeners();
	}
	protected void notifyListeners(Command command, int state) {
		if(disableNotification){
			return;
		}
		super.notifyListeners(command, state);
	}
	
	/**
	 * @see org.eclipse.gef.commands.CommandStack#execute(org.eclipse.gef.commands.Command)
	 */
	public void execute(Command command) {
		// The children of a serial command are executed one by one.
		if(command instanceof SerialCommand){
			// Each child runs through doExecute. It is therefore checked, notified and pushed onto
			// the stack on its own, and the serial command itself is never pushed.
			Iterator<Command> iterator = ((SerialCommand) command).getCommands().iterator();
			while(iterator.hasNext()){
				Command cmd = iterator.next();
				doExecute(cmd);
			}
			return;
		}else{
			doExecute(command);
		}	
	}
	/**
	 * @see org.eclipse.gef.commands.CommandStack#redo()
	 */
	public void redo() {
		try{
			// Set for the length of the redo so code run during it can read the command. The field
			// is static and shared by every stack.
			currentlyExecuting = getRedoCommand();
			super.redo();
		}finally{
			currentlyExecuting = null;
		}
	}
	/**
	 * Executes a single command, notifying listeners before and after it.
	 * 
	 * @param command
	 */
	private void doExecute(Command command){
		if (command == null || !command.canExecute()){
			return;
		}
		notifyListeners(command, CommandStack.PRE_EXECUTE);
		//wait until we're done to notify listeners though!
		disableNotification = true;		
		try{
			currentlyExecuting = command;
			// A cancelled operation is swallowed here, yet listeners still get POST_EXECUTE.
			super.execute(command);
		}catch(OperationCanceledException e){
			//Don't allow the operation cancel exception to be thrown. 
		}finally{
			disableNotification = false;
			notifyListeners(command, CommandStack.POST_EXECUTE);
			notifyListeners();
			currentlyExecuting = null;
		}
	}

}
