package com.ibm.xtools.richtext.gef.internal.commands;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.gef.commands.Command;

public class SerialCommand extends Command{

	/**
	 * Creates a new serial command
	 * @param label - The user-friendly label of this command
	 */
	public SerialCommand(String label){
		this(label, null);
	}

	/**
	 * Creates a new serial command with the specified child commands
	 * @param label - The user-friendly label of this command
	 * @param children - The set of child commands that this command is composed of
	 */
	public SerialCommand(String label, List<Command> children){
		super(label);
		if(children != null){
			// The given list is copied, so later changes to the caller's list do not reach this
			// command.
			commands = new ArrayList<Command>(children);
		}else{
			commands = new ArrayList<Command>(4);
		}
	}
		/**
	 * The collection of commands associated with this operation
	 */
	private final List<Command> commands;

	public final boolean isEmpty(){
		if(size() < 1){
			return true;
		}
		return false;
	}

	/**
	 * Returns the live list; changes made through it alter the command.
	 */
	public List<Command> getCommands(){
		return commands;
	}

	public int size(){
		return getCommands().size();
	}


	public void add(Command operation){
		// A command already present, by equals, is not added a second time.
		if(!getCommands().contains(operation)){
			getCommands().add(operation);
		}
	}

	public void remove(Command operation){
		getCommands().remove(operation);
	}


	public boolean canExecute(){
		// An empty serial command cannot execute. The loop stops at the first child that cannot.
		boolean result = !isEmpty() && super.canExecute();
		for(Iterator<Command> iter = getCommands().iterator(); result && iter.hasNext(); ){
			result = iter.next().canExecute();
		}
		return result;
	}

	public boolean canRedo(){
		boolean result = !isEmpty() && super.canExecute();
		for(Iterator<Command> iter = getCommands().iterator(); result && iter.hasNext(); ){
			result = iter.next().canExecute();
		}
		return result;
	}

	/**
	 * @see org.eclipse.gef.commands.Command#canUndo()
	 */
	public boolean canUndo(){
		boolean result = !isEmpty() && super.canUndo();
		for(Iterator<Command> iter = getCommands().iterator(); result && iter.hasNext(); ){
			result = iter.next().canUndo();
		}
		return result;
	}

	/**
	 * @see org.eclipse.gef.commands.Command#dispose()
	 */
	public void dispose(){
		Command nextOperation = null;
		// Disposal is forwarded to every child.
		for(Iterator<Command> iter = getCommands().iterator(); iter.hasNext(); ){
			nextOperation = iter.next();
			nextOperation.dispose();
		}
	}		
}
